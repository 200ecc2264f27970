/*
 * Read-only version of the chapter list with the same three row types and chapter rows pinned. It
 * reuses the standard chapter layouts but hides the download icon and has no status binding,
 * selection methods or listener. getView inflates a layout per type once, caches views in a
 * SimpleViewHolder tag and rebinds each call. The selected color still follows each bean's
 * isSelected flag, which this adapter reads but never changes.
 */
package cn.valmetia.course.chapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseChapterBean;

import com.hb.views.PinnedSectionListView;

import java.util.List;

public class SimpleChapterAdapter extends BaseListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	
	public SimpleChapterAdapter(Context context, List<? extends Object> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CourseChapterBean item = (CourseChapterBean) getItem(position);
		
		SimpleViewHolder viewHolder = null;
		
		// A recycled convertView already has the layout for this item's type because
		// getItemViewType returns the same type; types outside 0 to 2 inflate nothing.
		if (convertView == null) {
			
			viewHolder = new SimpleViewHolder();
			
			switch (item.getType()) {
			case 0:
				convertView = getInflater().inflate(R.layout.item_chapter_zhang, parent, false);
				viewHolder.zhangTitle = (TextView) convertView.findViewById(R.id.tvCommon);
				break;
			case 1:
				convertView = getInflater().inflate(R.layout.item_chapter_jie, parent, false);
				viewHolder.jieTitle = (TextView) convertView.findViewById(R.id.tvCommon);
				break;
			case 2:
				convertView = getInflater().inflate(R.layout.item_chapter_unit, parent, false);
				viewHolder.unitTitle = (TextView) convertView.findViewById(R.id.tvContent);
				viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download);
				viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
				viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_course_type);
				viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
				// Hidden once at inflation; binding never shows it again, so recycled unit rows
				// keep it hidden.
				viewHolder.downloadIcon.setVisibility(View.GONE);
				break;
			}
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (SimpleViewHolder) convertView.getTag();
		}
		
		switch (item.getType()) {
		
		case 0:
			viewHolder.zhangTitle.setText(item.getName());
			break;
			
		case 1:
			viewHolder.jieTitle.setText(item.getName());
			break;
			
		case 2:
			// Both branches set a color so a recycled row does not keep the previous item's look.
			if (item.isSelected()) {
				viewHolder.unitTitle.setTextColor(getContext().getResources().getColor(R.color.black));
			} else {
				viewHolder.unitTitle.setTextColor(getContext().getResources().getColor(R.color.text_list_content_color));
			}
			
			// Reset on every bind and shown only for video units (resource type 2), so recycled
			// rows do not carry it over.
			viewHolder.contentLayout.setVisibility(View.GONE);
			
			switch (item.getResource_type()) {
			//1 音频，2视频，3 ppt，4 pdf文档
			case 1:
				viewHolder.typeIcon.setImageResource(R.drawable.icon_audio_read);
				break;
				
			case 2:
				viewHolder.typeIcon.setImageResource(R.drawable.icon_video_read);
				viewHolder.contentLayout.setVisibility(View.VISIBLE);
				break;
				
			case 3:
				viewHolder.typeIcon.setImageResource(R.drawable.icon_ppt_read);
				break;
				
			case 4:
				viewHolder.typeIcon.setImageResource(R.drawable.icon_pdf_read);
				break;
			}
			
			if (item.getId() != 0) {// 当ID为0时说明该条数据无效
				viewHolder.unitTitle.setText(item.getName());
			} else {
				viewHolder.unitTitle.setText("数据不存在");
			}
			
			break;
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of types getItemViewType can return.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return ((CourseChapterBean)getItem(position)).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Chapter rows (type 0) are the pinned section headers.
		return viewType == 0;
	}
	
	class SimpleViewHolder {
		
		private TextView zhangTitle;
		private TextView jieTitle;
		private TextView unitTitle;
		
		private ImageView downloadIcon;
		
		private ImageView statusIcon;
		private ImageView typeIcon;
		
		private LinearLayout contentLayout;
	}

}
