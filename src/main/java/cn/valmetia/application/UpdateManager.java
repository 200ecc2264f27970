/*
 * Shows an update prompt built from an UpdateBean and, if the user accepts, starts and binds
 * DownloadApkService to fetch the package. checkUpdate passes straight to showUpdateInfo, which
 * fills a JxUpdateDialog's arguments with a title, the bean's description and two button labels,
 * then attaches an anonymous listener. Both buttons dismiss the dialog, and only the positive one
 * calls openDownLoadService with the bean's url and version code. Once bound, the service gets a
 * callback and is told to start.
 */
package cn.valmetia.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;

import cn.valmetia.R;
import cn.valmetia.bean.UpdateBean;
import cn.valmetia.interf.ICallbackResult;
import cn.valmetia.protocol.HttpUrls;
import cn.valmetia.service.DownloadApkService;
import cn.valmetia.ui.dialog.JxUpdateDialog;
import cn.valmetia.util.viewutils.UtilJxDialog;

public class UpdateManager implements JxUpdateDialog.ButtonClickListener {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate(UpdateBean updateBean, FragmentManager fragmentManager, String tag) {

		showUpdateInfo(updateBean, fragmentManager, tag);
	}

	private void showUpdateInfo(final UpdateBean updateBean, FragmentManager fragmentManager, String tag) {
		// A null bean shows nothing.
		if (updateBean != null) {
			final JxUpdateDialog dialog = new JxUpdateDialog();
			Bundle bundle = new Bundle();
			bundle.putString("com.jx.dialog.title", "发现新版本");
			bundle.putString("com.jx.dialog.message", updateBean.getDescription());
			bundle.putString("com.jx.dialog.positive_text", "更新版本");
			bundle.putString("com.jx.dialog.negative_text", mContext.getResources().getString(R.string.cancel));
			dialog.setArguments(bundle);
			dialog.setOnButtonClickListener(new JxUpdateDialog.ButtonClickListener() {
				@Override
				public void onSureClick() {
					UtilJxDialog.dismissJxDialog(dialog);
					// The version code becomes a string by concatenation with an empty string and
					// is sent as the service's title extra.
					openDownLoadService(mContext, updateBean.getUrl(), updateBean.getVersion_code() + "");
				}

				@Override
				public void onCancelClick() {
					UtilJxDialog.dismissJxDialog(dialog);
				}
			});
			dialog.show(fragmentManager, tag);
		}
	}

	private void showLatestDialog() {
	}

	private void showFaileDialog() {
	}

	@Override
	public void onSureClick() {

	}

	@Override
	public void onCancelClick() {

	}

	//------------------------------------------------------------------------------------------更新apk

	private void openDownLoadService(Context context, String downurl, String tilte) {
		final ICallbackResult callback = new ICallbackResult() {

			@Override
			public void OnBackResult(Object s) {

			}
		};

		ServiceConnection conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DownloadApkService.DownloadBinder binder = (DownloadApkService.DownloadBinder) service;
				binder.addCallback(callback);
				binder.start();

			}
		};
		Intent intent = new Intent(context, DownloadApkService.class);
		// The url from the bean is relative, so the host prefix is put in front of it.
		intent.putExtra("download_url", HttpUrls.mHostServer + downurl);
		intent.putExtra("title", tilte);
		// The service is started as well as bound, so it can keep running after this binding ends.
		// onServiceConnected then casts the binder to DownloadBinder, registers the callback and
		// starts the download.
		context.startService(intent);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
}
