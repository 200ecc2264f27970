/*
 * Binds rows of file information: a check box from the bean's checked flag, the title, the size in
 * MB to at most two decimals, the download count, and the uploader with the upload time. Check-box
 * clicks go to the listener set by setCheckListener, which reads the row index from the box's tag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.ExpansionOfInformationBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpansionInformationAdapter extends BaseListAdapter {
	private Context context;
	private View.OnClickListener checkListener;
	private ArrayList<ExpansionOfInformationBean> items;

	public ExpansionInformationAdapter(Context context,
			List<? extends Object> list) {
		super(context, list);
		this.context = context;
		// Callers must pass an ArrayList of ExpansionOfInformationBean, or this cast throws.
		this.items = (ArrayList<ExpansionOfInformationBean>) list;
	}

	public void setCheckListener(View.OnClickListener listener) {
		this.checkListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpansionOfInformationBean bean = (ExpansionOfInformationBean) getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.item_list_expansion_information, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_checked);
			viewHolder.fileName = (TextView) convertView
					.findViewById(R.id.tv_file_name);
			viewHolder.fileSize = (TextView) convertView
					.findViewById(R.id.tv_file_size);
			viewHolder.downloadCounts = (TextView) convertView
					.findViewById(R.id.tv_download_counts);
			viewHolder.uploadInfo = (TextView) convertView
					.findViewById(R.id.tv_upload_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The box is set in both directions so a recycled box never shows the previous row's
		// state.
		if (bean.isChecked()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.checkBox.setOnClickListener(checkListener);
		// The tag gives the shared listener the index of the clicked row.
		viewHolder.checkBox.setTag(position);

		viewHolder.fileName.setText(bean.getTitle());
		// Example: a size of 2.5 shows "2.5MB", and 4.0 shows "4MB".
		DecimalFormat df = new DecimalFormat("#.##");
		String size = df.format(bean.getSize());
		viewHolder.fileSize.setText(size + "MB");

		// The empty string makes the count text instead of a string resource id.
		viewHolder.downloadCounts.setText(bean.getDownload_num() + "");

		// Shown as the user name, a slash, then the upload time string as received.
		viewHolder.uploadInfo.setText(bean.getUsername() + "/"
				+ bean.getUpload_time());

		return convertView;
	}

	class ViewHolder {
		private CheckBox checkBox;
		private TextView fileName;
		private TextView fileSize;
		private TextView downloadCounts;
		private TextView uploadInfo;
	}
}
