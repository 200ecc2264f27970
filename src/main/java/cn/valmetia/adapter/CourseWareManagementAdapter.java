/*
 * Binds rows of a course-ware management list: a check box that mirrors the bean's checked flag,
 * the title, a type/size label, a transcoding-status label, the uploader and the upload date.
 * Check-box clicks go to the listener set by setCheckListener, which finds the row through the
 * index stored in the box's tag. The adapter itself never changes a bean's checked flag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseWareManagementBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseWareManagementAdapter extends BaseListAdapter {
	private Context context;
	private View.OnClickListener checkListener;
	private ArrayList<CourseWareManagementBean> courseWares;

	public CourseWareManagementAdapter(Context context,
			List<? extends Object> list) {
		super(context, list);
		this.context = context;
		// Callers must pass an ArrayList of CourseWareManagementBean, or this cast throws.
		this.courseWares = (ArrayList<CourseWareManagementBean>) list;
	}

	public void setCheckListener(View.OnClickListener listener) {
		this.checkListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseWareManagementBean bean = (CourseWareManagementBean) getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.item_list_courseware_management, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_checked);
			viewHolder.fileName = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			viewHolder.fileTypeSize = (TextView) convertView
					.findViewById(R.id.tv_file_type_size);
			viewHolder.fileStatus = (TextView) convertView
					.findViewById(R.id.tv_file_status);
			viewHolder.uploadAuthor = (TextView) convertView
					.findViewById(R.id.tv_upload_author);
			viewHolder.uploadTime = (TextView) convertView
					.findViewById(R.id.tv_upload_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The box is set in both directions so a recycled box never keeps the previous row's
		// state.
		if (bean.isChecked()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.checkBox.setOnClickListener(checkListener);
		// The tag holds the row index that the shared listener reads.
		viewHolder.checkBox.setTag(position);
		
			viewHolder.fileName.setText(bean.getTitle());
		
		// 文件类型 1:音频 2:视频 4:PDF文件，显示为“类型/大小”
		int type = bean.getType();
		// The pattern keeps at most two decimals and drops trailing zeros: 3.5 gives "3.5" and
		// 12.0 gives "12".
		DecimalFormat df = new DecimalFormat("#.##");
		String size = df.format(bean.getSize());
		// Type values other than 1, 2 and 4 set no text on the label.
		if (type == 1)
			viewHolder.fileTypeSize.setText("音频/" + size + "MB");
		else if (type == 2)
			viewHolder.fileTypeSize.setText("视频/" + size + "MB");
		else if (type == 4)
			viewHolder.fileTypeSize.setText("PDF/" + size + "MB");
		
		// Only statuses 1 and 2 change the status label.
		int status = bean.getStatus();

		if (status == 1)// 状态 1 时不显示转码状态Text（fileStatus）
			viewHolder.fileStatus.setVisibility(View.GONE);
		else
			// 状态 2 时显示“已转码”
			if (status == 2) {
				viewHolder.fileStatus.setVisibility(View.VISIBLE);
				viewHolder.fileStatus.setText("已转码");
			}
		// 上传时间只保留前 10 个字符(日期部分),如果后台返回格式与这里不一致的话会有问题
		String editedUploadTime = bean.getUpload_time().substring(0, 10);

		viewHolder.uploadAuthor.setText(bean.getUsername());
		viewHolder.uploadTime.setText(editedUploadTime);

		return convertView;
	}

	class ViewHolder {
		private CheckBox checkBox;
		private TextView fileName;
		private TextView fileTypeSize;
		private TextView fileStatus;
		private TextView uploadAuthor;
		private TextView uploadTime;
	}
}
