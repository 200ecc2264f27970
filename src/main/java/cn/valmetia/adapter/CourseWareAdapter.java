/*
 * Shows course-ware files with a check box and a download button on each row. Check-box clicks go
 * to an outside listener, which reads the row index from the box's tag. Download clicks go through
 * DownloadClickListener, which uses the user's Wi-Fi-only setting and the current network to
 * decide whether to start at once or ask about mobile data first. Starting a download marks the
 * bean as downloading, hands it to the DownloadListener2 set by the caller, shows a toast and
 * redraws the list so the icon switches image. setDownloadListener must be called before any
 * download click.
 */
package cn.valmetia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseWareBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.common.feedback.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseWareAdapter extends BaseListAdapter {
	private DownloadListener2 downloadListener;
	private View.OnClickListener checkListener;
	private UserConfig userManager;
	private ArrayList<CourseWareBean> courseWares;
	public Context context;

	public CourseWareAdapter(Context context, List<? extends Object> list) {
		super(context, list);
		userManager = UserConfig.getInstance(context);
		// The list is cast to ArrayList, so callers must pass an ArrayList of CourseWareBean; any
		// other List type throws ClassCastException here.
		this.courseWares = (ArrayList<CourseWareBean>) list;
		this.context = context;
	}

	public void setCheckListener(View.OnClickListener listener) {
		this.checkListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseWareBean bean = (CourseWareBean) getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(
					R.layout.item_list_course_ware, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_checked);
			viewHolder.fileName = (TextView) convertView
					.findViewById(R.id.tv_fileName);
			viewHolder.downloadIcon = (ImageView) convertView
					.findViewById(R.id.iv_course_ware_download);
			viewHolder.fileSize = (TextView) convertView
					.findViewById(R.id.file_size);
			viewHolder.downloadTime = (TextView) convertView
					.findViewById(R.id.download_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.fileName.setText(bean.getTitle());
		// The name column is a third of the screen width, for example 360 px on a 1080 px wide
		// screen; the float result is truncated to int.
		viewHolder.fileName.getLayoutParams().width = (int) (ScreenUtils
				.getScreenWidth() / 3.0F);
		viewHolder.fileSize.setText(bean.getSize() + "MB");
		viewHolder.downloadTime.setText(bean.getDownload_num() + "");

		// A row that has already been handed to the downloader shows the downloaded image, and
		// every other row shows the download button.
		if (bean.isDownloading()) {
			viewHolder.downloadIcon
					.setImageResource(R.drawable.btn_ware_downloaded);
		} else {
			viewHolder.downloadIcon
					.setImageResource(R.drawable.btn_ware_download);
		}

		// The tag carries the row index so the single shared checkListener can tell which item was
		// clicked.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setOnClickListener(checkListener);
		viewHolder.checkBox.setChecked(bean.isChecked());

		// A new listener is made on each bind and captures this row's bean, so a recycled view
		// always downloads the item it now shows.
		viewHolder.downloadIcon.setOnClickListener(new DownloadClickListener(
				bean));
		return convertView;
	}

	public void setDownloadListener(DownloadListener2 downloadListener) {
		this.downloadListener = downloadListener;
	}

	private class DownloadClickListener implements View.OnClickListener {

		private CourseWareBean courseWare;

		public DownloadClickListener(CourseWareBean courseWare) {
			this.courseWare = courseWare;
		}

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.iv_course_ware_download:
				// force means start without asking. It is true when Wi-Fi-only is off, or when it
				// is on and Wi-Fi is connected; in every other case the user is asked first.
				boolean force = false;

				if (userManager.isWifiDownloadVideo()) {
					if (NetworkUtils.isWifiConnected()) {
						force = true;
					}
				} else {
					force = true;
				}

				if (force) {
					// A bean whose id is 0 gets no download, toast or redraw.
					if (courseWare.getId() != 0) {
						courseWare.setIsDownloading(true);
						downloadListener.startDownload(courseWare, v);
						ToastUtils.showLongToast("所选资料已经加入到下载任务中");
						notifyDataSetChanged();
					}
				} else {
					// The dialog is built on the adapter's context, which has to be one that can
					// show a dialog, such as an Activity.
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("流量提醒");
					builder.setMessage("您正在使用移动网络下载，继续使用将会产生流量费用！");
					builder.setNegativeButton("停止下载",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("继续下载",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Same steps as the direct start: mark the bean, hand it to
									// the listener, show the toast, then redraw.
									dialog.dismiss();
									courseWare.setIsDownloading(true);
									downloadListener.startDownload(courseWare,
											v);
									ToastUtils.showLongToast("所选资料已经加入到下载任务中");
									notifyDataSetChanged();
								}
							});
					builder.show();
				}

			}
		}
	}

	/**
	 * Callback that receives the bean and the clicked view once a download is started.
	 */
	public interface DownloadListener2 {
		void startDownload(CourseWareBean courseWare, View view);
	}

	class ViewHolder {
		private CheckBox checkBox;
		private TextView fileName;
		private ImageView downloadIcon;
		private TextView fileSize;
		private TextView downloadTime;
	}
}
