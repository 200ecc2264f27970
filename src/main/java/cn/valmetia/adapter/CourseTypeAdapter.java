/*
 * Binds course-type rows in a list: each row shows the type's name, its total count and, when the
 * bean has an icon path, an icon that Glide fetches from the API base URL with the user's token
 * added as a query parameter. One row at a time carries a check mark. The selectedPosition field
 * tracks that row, and callers move it with setSelectedPosition.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseTypeBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;

import com.bumptech.glide.Glide;

import java.util.List;

public class CourseTypeAdapter extends BaseListAdapter {

	/**
	 * Index of the checked row; it starts at 0, so the first row is marked before any selection is
	 * made.
	 */
	private int selectedPosition = 0;
	private Context context;

	public CourseTypeAdapter(Context context, List<? extends Object> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_list_course_type,
					parent, false);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.ivCommon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tvCommon);
			viewHolder.checkIcon = (ImageView) convertView
					.findViewById(R.id.iv_check);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.tvNumber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Hide the mark first and then show it only on the selected row, so a recycled view never
		// keeps the mark of the row it showed before.
		viewHolder.checkIcon.setVisibility(View.GONE);
		if (selectedPosition == position) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		}

		CourseTypeBean bean = (CourseTypeBean) getItem(position);
		// Adding an empty string turns the count into text; passing the int straight to setText
		// would be taken as a string resource id.
		viewHolder.number.setText(bean.getTotal() + "");
		if (bean.getIcon_url() != null) {
			// Example: icon path p becomes baseUrl + p + "?token=" + the stored user token.
			String url = ApiUrls.baseUrl + bean.getIcon_url() + "?token="
					+ UserConfig.getInstance(getContext()).getUserToken();
			Glide.with(context).load(url).into(viewHolder.icon);
		}
		viewHolder.name.setText(bean.getName());
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws every visible row so the old mark is cleared and the new one appears.
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private ImageView checkIcon;
		private TextView number;
	}
}
