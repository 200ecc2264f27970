/*
 * Lists course-ware file entries by title alone, recycling row views through a holder kept in each
 * view's tag. Every item must be a CourseWareFileInfoBean, or the cast in getView fails.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.local.CourseWareFileInfoBean;

import java.util.List;

public class CourseWareDetailAdapter extends BaseListAdapter {

	public CourseWareDetailAdapter(Context context, List<? extends Object> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CourseWareFileInfoBean bean = (CourseWareFileInfoBean) getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.layout_course_ware_detail_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_course_ware_title);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(bean.getTitle());
		return convertView;
	}

	class ViewHolder {
		private TextView titleView;
	}
}
