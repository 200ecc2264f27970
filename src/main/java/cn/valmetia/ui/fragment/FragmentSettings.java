/*
 * Drives the settings screen: it binds the rows and switches from the layout, shows the stored
 * playback, download and push flags on the switches, and writes any switch change back to
 * UserConfig. Row clicks are dispatched by view id in onViewClick, and most of them first pass a
 * CourseUtils.shouldThrottle check. They lead to login or logout, feedback, the app store page,
 * the about page or an update check. A logout sends a request whose LogoutCallback clears the
 * stored user, resets the label and posts a logout event on RxBus. Page analytics start on resume
 * and end on pause under the name set in initTag.
 */
package cn.valmetia.ui.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.callback.ResponseCallback;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.service.DownloadApkService;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.mine.ActivityAboutMooc;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.widget.ToggleButton;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FragmentSettings extends FragmentBase {

	private RelativeLayout messagePushLayout;
	private RelativeLayout wifiPlayVideoLayout;
	private RelativeLayout wifiDownloadLayout;
	private RelativeLayout rateMeLayout;
	private RelativeLayout aboutAppLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout versionInfoLayout;
	private RelativeLayout exitLayout;
	private TextView versionNumText;

	private ToggleButton wifiDownloadToggle;
	private ToggleButton wifiPlayVideoToggle;
	private ToggleButton messagePushToggle;
	private TextView logoutText;
	private View dividerLine;
	/**
	 * Both config singletons are fetched in initData, and every method that reads them relies on
	 * that having run first, including updateLoginText called from initView.
	 */
	private UserConfig userConfig;
	private AppConfig appConfig;

	public static FragmentSettings newInstance() {
		return new FragmentSettings();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_settings;
	}

	@Override
	public void onResumeActive() {
		super.onResumeActive();

		// Refreshes the login label each time the page becomes active, so it shows a login or
		// logout made on another screen.
		updateLoginText();

		// Paired with onPageEnd in onPauseActive, both using the pageName set in initTag.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPauseActive() {
		super.onPauseActive();

		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void initData() {

		loadingDialog = new ProgressDialog(context);

		appConfig = AppConfig.getInstance(context);

		userConfig = UserConfig.getInstance(context);
	}

	@Override
	public void initView() {

		messagePushLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_message_push);
		aboutAppLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_about_app);
		feedbackLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_feedback);
		versionInfoLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_versoninfo);
		wifiDownloadLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_wifi_download_course);
		wifiPlayVideoLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_wifi_play_video);
		rateMeLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_rate_me);
		exitLayout = (RelativeLayout) contentView.findViewById(R.id.rl_exit);

		logoutText = (TextView) contentView
				.findViewById(R.id.settings_logout);

		dividerLine = contentView.findViewById(R.id.ivLine);

		wifiDownloadToggle = (ToggleButton) contentView
				.findViewById(R.id.tb_wifi_download_course);
		wifiPlayVideoToggle = (ToggleButton) contentView
				.findViewById(R.id.tb_wifi_play_video);
		messagePushToggle = (ToggleButton) contentView
				.findViewById(R.id.tb_message_push);


		versionNumText = (TextView) contentView.findViewById(R.id.tv_versoninfo_num);
		versionNumText.setText(SystemUtils.getVersionName());


		updateLoginText();
	}

	@Override
	public void initListener() {
		exitLayout.setOnClickListener(this);
		messagePushLayout.setOnClickListener(this);
		wifiDownloadLayout.setOnClickListener(this);
		wifiPlayVideoLayout.setOnClickListener(this);

		rateMeLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutAppLayout.setOnClickListener(this);
		versionInfoLayout.setOnClickListener(this);

		// Each switch gets its own listener keyed by its view id; ToggleChangeListener switches on
		// that id to choose which UserConfig flag to write.
		wifiPlayVideoToggle
				.setOnToggleChanged(new ToggleChangeListener(
						R.id.tb_wifi_play_video));
		wifiDownloadToggle
				.setOnToggleChanged(new ToggleChangeListener(
						R.id.tb_wifi_download_course));
		messagePushToggle
				.setOnToggleChanged(new ToggleChangeListener(
						R.id.tb_message_push));

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindData() {

		// Sets each switch from its stored flag, so the screen opens showing the saved state.
		if (userConfig.isWifiDownloadVideo()) {
			wifiDownloadToggle.setToggleOn();
		} else {
			wifiDownloadToggle.setToggleOff();
		}
		if (userConfig.isWifiPlayVideo()) {
			wifiPlayVideoToggle.setToggleOn();
		} else {
			wifiPlayVideoToggle.setToggleOff();
		}
		if (userConfig.isPushMessage()) {
			messagePushToggle.setToggleOn();
		} else {
			messagePushToggle.setToggleOff();
		}
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentSettings.class.getSimpleName();
	}

	/**
	 * Shows the progress dialog after the request has been queued. Each LogoutCallback path except
	 * onRequestEnd and onSessionOutOfDate hides that dialog again.
	 */
	private void logout() {
		// Request type 3 is the only value LogoutCallback.onResult handles; any other value falls
		// into its default branch and does nothing.
		ScheduleApi.getInstance().logout(
				new LogoutCallback((byte) 3));

		loadingDialog.showMessage(resources.getString(R.string.loading_logout),
				(ActivityBase) getActivity());
	}

	public void updateLoginText() {
		// A user id of 0 means no one is logged in, and clearLoginInfo writes that value on
		// logout, so the label then shows the login text.
		if (userConfig.getUserId() == 0) {
			logoutText.setText("登录");
		} else {
			logoutText.setText("退出账号");
		}
	}

	@Override
	public void onViewClick(View view) {

		int viewId = view.getId();
		switch (viewId) {
			case R.id.rl_message_push:
				// A gated row does nothing when CourseUtils.shouldThrottle reports true for its
				// view id; the rate-me row below has no such gate.
				if (!CourseUtils.shouldThrottle(viewId)) {
					// Flips the switch; the stored flag is changed through the
					// ToggleChangeListener attached to that switch, not here.
					this.messagePushToggle.toggle();
				}
				break;

			case R.id.rl_wifi_play_video:
				if (!CourseUtils.shouldThrottle(viewId)) {
					MobclickAgent.onEvent(context,
							CountEvents.settingPlayWithWifi);
					this.wifiPlayVideoToggle.toggle();
				}
				break;

			case R.id.rl_wifi_download_course:
				if (!CourseUtils.shouldThrottle(viewId)) {
					MobclickAgent.onEvent(context,
							CountEvents.settingDownloadWithWifi);
					this.wifiDownloadToggle.toggle();
				}
				break;

			case R.id.rl_feedback:
				if (!CourseUtils.shouldThrottle(viewId)) {
					MobclickAgent.onEvent(context, CountEvents.settingFeedback);
					openFeedback();
				}
				break;

			case R.id.rl_rate_me:
				MobclickAgent.onEvent(context, CountEvents.settingRateMe);
				openAppStore();
				break;

			case R.id.rl_versoninfo:
				if (!CourseUtils.shouldThrottle(viewId)) {
					// Without a network, checkForUpdate is not called and a long toast is shown
					// instead; the comparison itself only uses values already held in AppConfig.
					if (NetworkUtils.isNetworkAvailable()) {
						checkForUpdate();
						MobclickAgent.onEvent(context, CountEvents.settingUpdate);
					} else {
						ToastUtils.showLongToast("网络为连接，请检查网络");
					}
				}
				break;

			case R.id.rl_about_app:
				if (!CourseUtils.shouldThrottle(viewId)) {
					MobclickAgent.onEvent(context, CountEvents.settingAboutMoke);
					openAboutPage();
				}
				break;

			case R.id.rl_exit:
				if (!CourseUtils.shouldThrottle(viewId)) {
					// A non-zero user id means someone is logged in, so the row logs them out;
					// otherwise the same row opens the login flow.
					if (userConfig.getUserId() != 0) {
						logout();
						MobclickAgent.onEvent(context, CountEvents.settingLogout);
					} else {
						gotoLogin();
						MobclickAgent.onEvent(context, CountEvents.settingLogin);
					}
				}
				break;

			default:
				break;
		}

	}

	private void checkForUpdate() {

		// The update check reads its version number from getLatestVersionCode and its download
		// path from getApkUrl. The path is later joined to ApiUrls.BASE_URL, so it is expected to be
		// relative.
		final int latestVersion = appConfig.getLatestVersionCode();
		final String url = appConfig.getApkUrl();

		// Example: a stored latest code of 12 against an installed code of 10 offers the download,
		// with "12" passed as its title; an equal or lower code shows the up-to-date dialog
		// instead.
		if (latestVersion > SystemUtils.getVersionCode()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("检测更新");
			builder.setPositiveButton(R.string.camera_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadApk(url, "" + latestVersion);
				}
			});

			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.check_update_title));
			builder.setMessage(getString(R.string.check_update_message));
			builder.setPositiveButton(R.string.camera_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();

		}
	}

	private void downloadApk(String url, String title) {
		// The callback given to the download binder ignores every response.
		final ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onResponse(Object response) {

			}
		};

		ServiceConnection connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is cast to DownloadBinder, so this connection only works with
				// DownloadApkService; the download begins only once the bind completes.
				DownloadApkService.DownloadBinder downloadBinder = (DownloadApkService.DownloadBinder) service;
				downloadBinder.setCallback(callback);
				downloadBinder.startDownload();
			}
		};

		Intent intent = new Intent(context, DownloadApkService.class);
		intent.putExtra("download_url", ApiUrls.BASE_URL + url);
		intent.putExtra("title", title);
		// The service is both started and bound: starting it keeps it running if the binding is
		// later dropped, and binding delivers the binder that begins the download.
		context.startService(intent);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void clearLoginInfo() {

		// QyLogin is reset only when it is 1, and is saved at once.
		if (appConfig.getQyLogin() == 1) {
			appConfig.setQyLogin(0);
			appConfig.applyIf(true);
		}

		userConfig.setUserName("");

		// The current id is copied to preUserId before it is zeroed; swapping these two lines
		// would store 0 as the previous user.
		userConfig.setPreUserId(userConfig.getUserId());
		userConfig.setUserId(0);
		userConfig.setUserToken("");

		userConfig.setOrgId(0);

		// Saves all the cleared user fields in one call.
		userConfig.applyIf(true);

		logoutText.setText("登录");

		// Posted last, after the stored user has been cleared and saved, so a subscriber that
		// reads UserConfig sees the logged-out state.
		postLogoutEvent();
	}

	private void postLogoutEvent() {

		MsgEvent event = new MsgEvent();
		event.setMsg("broadcast_action_logout");
		RxBus.getInstance().post(event);
	}

	private void openFeedback() {
		HashMap<String, String> extInfo = new HashMap<String, String>();
		extInfo.put("pageTitle", "意见反馈");
		extInfo.put("hideLoginSuccess", "true");
		FeedbackAPI.setUICustomInfo(extInfo);
		FeedbackAPI.openFeedbackActivity(context);
	}

	private void openAboutPage() {

		Intent intent = new Intent(context, ActivityAboutMooc.class);
		startActivity(intent);
	}

	private void openAppStore() {

		Uri uri = Uri.parse("market://details?id=cn.valmetia");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// resolveActivity guards startActivity: when no installed app can handle the market URI,
		// the click does nothing instead of throwing ActivityNotFoundException.
		if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(goToMarket);
		}

	}

	private class ToggleChangeListener implements ToggleButton.OnToggleChangedListener {

		/**
		 * View id of the switch this listener serves; an id not matched below still reaches the
		 * save call without changing any flag.
		 */
		private int viewId = 0;

		public ToggleChangeListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onToggleChanged(boolean isChecked) {

			switch (viewId) {
				case R.id.tb_wifi_play_video:
					if (isChecked) {
						userConfig.setWifiPlayVideo(true);
					} else {
						userConfig.setWifiPlayVideo(false);
					}
					break;

				case R.id.tb_wifi_download_course:
					if (isChecked) {
						userConfig.setWifiDownloadVideo(true);
					} else {
						userConfig.setWifiDownloadVideo(false);
					}
					break;

				case R.id.tb_message_push:
					if (isChecked) {
						userConfig.setPushMessage(true);
					} else {
						userConfig.setPushMessage(false);
					}
					break;

				default:
					break;
			}

			// Saves after every change, whichever flag was written.
			userConfig.applyIf(true);

		}
	}

	private class LogoutCallback extends NetworkCallback {

		private byte requestType;

		public LogoutCallback(byte requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onResult(NetworkResultBean resultBean) {
			// The loading dialog is hidden first, whatever the result code.
			DialogUtils.hideDialog(loadingDialog);

			switch (requestType) {
				case 3:
					if (resultBean.getData() != null) {

					}

					// Only a success code clears the local login data; any other code leaves the
					// user signed in.
					if (resultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
						// The success toast, and in QyLogin mode the finish of this activity and
						// the start of ActivityQyMoocMain, happen only when the server message is
						// non-empty; clearLoginInfo runs either way.
						if (!TextUtils.isEmpty(resultBean.getMessage())) {
							if (appConfig.getQyLogin() != 1) {
								ToastUtils.showShortToast("退出账号成功");
							} else {
								getActivity().finish();
								Intent intent = new Intent(context, ActivityQyMoocMain.class);
								startActivity(intent);
								ToastUtils.showShortToast("退出账号成功");

							}
						}
						clearLoginInfo();
					}
					break;

				default:
					break;
			}
		}

		@Override
		public void onRequestEnd() {
		}

		@Override
		public void onRequestError(String errorMessage) {
			// The error paths only hide the dialog and keep the login data.
			DialogUtils.hideDialog(loadingDialog);

		}

		@Override
		public void logError(String errorMessage) {
			DialogUtils.hideDialog(loadingDialog);

		}

		@Override
		public void onSessionOutOfDate() {
			((ActivityBase) getActivity()).exitToLogin();
		}

	}

}
