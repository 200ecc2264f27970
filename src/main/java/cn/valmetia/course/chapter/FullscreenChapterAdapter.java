/*
 * Fullscreen version of the chapter list with the same three row types (chapter 0, section 1, unit
 * 2) and chapter rows pinned, using fullscreen layouts, a green selected color over white, and no
 * download or status icons. getView inflates a layout per type once, caches its views in a
 * FullscreenViewHolder tag and rebinds from the bean's fields on every call. selectPosition
 * rewrites the selected flags on the beans and redraws the list.
 */
package cn.valmetia.course.chapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.config.UserConfig;

import com.hb.views.PinnedSectionListView;

import java.util.List;

public class FullscreenChapterAdapter extends BaseListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private UserConfig userConfig;
	
	public FullscreenChapterAdapter(Context context, List<? extends Object> dataList) {
		super(context, dataList);
		userConfig = UserConfig.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CourseChapterBean item = (CourseChapterBean) getItem(position);
		
		FullscreenViewHolder viewHolder = null;
		
		// A recycled view matches this item's type because getItemViewType returns that same type;
		// types outside 0 to 2 inflate nothing, so beans must stay in that range.
		if (convertView == null) {
			
			viewHolder = new FullscreenViewHolder();
			
			switch (item.getType()) {
			case 0:
				convertView = getInflater().inflate(R.layout.item_chapter_zhang_in_fullscreen, parent, false);
				viewHolder.chapterTitle = (TextView) convertView.findViewById(R.id.tvCommon);
				break;
			case 1:
				convertView = getInflater().inflate(R.layout.item_chapter_jie_in_fullscreen, parent, false);
				viewHolder.sectionTitle = (TextView) convertView.findViewById(R.id.tvCommon);
				break;
			case 2:
				convertView = getInflater().inflate(R.layout.item_chapter_unit_in_fullscreen, parent, false);
				viewHolder.unitTitle = (TextView) convertView.findViewById(R.id.tvContent);
				viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_course_type);
				break;
			}
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (FullscreenViewHolder) convertView.getTag();
		}
		
		// Rebinding runs for new and recycled rows alike, so both color branches are needed to
		// clear a previous item's green.
		switch (item.getType()) {
		
		case 0:
			viewHolder.chapterTitle.setText(item.getName());
			break;
			
		case 1:
			viewHolder.sectionTitle.setText(item.getName());
			break;
			
		case 2:
			if (item.isSelected()) {
				viewHolder.unitTitle.setTextColor(getContext().getResources().getColor(R.color.jx_common_green));
			} else {
				viewHolder.unitTitle.setTextColor(getContext().getResources().getColor(R.color.white));
			}
			
			// Resource types other than 1 to 4 leave the icon from the item this row last showed.
			switch (item.getResource_type()) {
			//1 音频，2视频，3 ppt，4 pdf文档
			case 1:
				viewHolder.typeIcon.setImageResource(R.drawable.icon_audio_read);
				break;
				
			case 2:
				viewHolder.typeIcon.setImageResource(R.drawable.icon_video_read);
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
		// Matches the three types getItemViewType returns; ListView keeps a recycle pool per type.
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
	
	/**
	 * Only unit rows are cleared, then the given position is marked whatever its type, and the
	 * list redraws.
	 */
	public void selectPosition(int position) {
		clearSelection();
		markSelected(position);
		notifyDataSetChanged();
	}

	private void markSelected(int position) {
		((CourseChapterBean)getItems().get(position)).setIsSelected(true);
	}
	
	private void clearSelection() {
		for (int i = 0; i < getItems().size(); i++) {
			CourseChapterBean bean = (CourseChapterBean) getItems().get(i);
			if (bean.getType() == 2) {
				bean.setIsSelected(false);
			}
		}
	}
	
	/**
	 * Only the fields for the inflated type are filled; the others stay null.
	 */
	class FullscreenViewHolder {
		
		private TextView chapterTitle;
		private TextView sectionTitle;
		private TextView unitTitle;
		private ImageView typeIcon;

	}


}
