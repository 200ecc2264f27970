/*
 * Lists course-ware file entries by course name, recycling row views through a holder kept in each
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

public class CourseWareListAdapter extends BaseListAdapter {

	public CourseWareListAdapter(Context context, List<? extends Object> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CourseWareFileInfoBean bean = (CourseWareFileInfoBean) getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.layout_course_ware_list_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_course_ware_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Shows the course name, not the title, of the same bean type that the detail list shows
		// by title.
		viewHolder.nameView.setText(bean.getCourseName());
		return convertView;
	}

	class ViewHolder {
		private TextView nameView;
	}
}
