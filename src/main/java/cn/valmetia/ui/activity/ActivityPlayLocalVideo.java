/*
 * Plays a downloaded course section from a local file in a full-screen CCVideoLayout and reports
 * how long it was watched. initView needs courseChapter and localVideoPath, which initData reads
 * from the intent. Touches on the container and volume keys are passed to the player, and resume
 * and pause are relayed to it; the player is released only when the activity is finishing. When
 * the player reports played time, the callback resolves a user id and then takes one of two paths.
 * With no network it stores an offline record through OfflineVideoRecordDao; otherwise it sends
 * the progress through reportPlayProgress, and negative times go to an analytics event instead.
 */
package cn.valmetia.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.valmetia.R;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.OfflineVideoRecordDao;
import cn.valmetia.network.VideoStudyService;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityPlayLocalVideo extends ActivityBase
{
	private RelativeLayout videoContainer;
	private CCVideoLayout ccVideoLayout;
	private CourseChapterBean courseChapter;
	private String localVideoPath;
	private UserConfig userInfo;
	private OfflineVideoRecordDao offlineVideoDao;

	@Override
	public void onViewClick(View v) {
		switch (v.getId())
		{
		}
	}

	/**
	 * The window feature and flags are applied before super.onCreate because Android rejects
	 * requestWindowFeature once content has been added to the window.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置窗口没有 标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initToolBar() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_localvideo_player;
	}

	@Override
	public void initData() {
		userInfo = UserConfig.getInstance(this);
		offlineVideoDao = OfflineVideoRecordDao.getInstance(this);
		// initView uses both extras: courseChapter supplies the section name and the bean handed
		// to the player, and localVideoPath is the file to play.
		if (getIntent() != null) {
			localVideoPath = getIntent().getStringExtra("intent_key_local_video_path");
			courseChapter = (CourseChapterBean)getIntent().getExtras().getSerializable("intent_key_course_video_bean");
		}
	}

	@Override
	public void initView() {
		videoContainer = (RelativeLayout)findViewById(R.id.layoutVideo);
		ccVideoLayout = (CCVideoLayout)findViewById(R.id.ccvideo_layout);
		ccVideoLayout.setCourseBean(courseChapter);
		// Playback starts here with the section name as the title and the local file path as the
		// source.
		ccVideoLayout.playVideo(courseChapter.getSectionName(), true, localVideoPath);
	}

	@Override
	public void initListener() {
		ccVideoLayout.setCCVideoCallback(videoCallback);

		// Touches on the container go through onTouchEvent to the player; the returned boolean
		// tells Android whether the touch was consumed.
		videoContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(event);
			}
		});
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void bindData() {
		
	}

	@Override
	public void initTag() {
		pageName =  "ValmeTia:" + ActivityPlayLocalVideo.class.getSimpleName();
	}

	@Override
	public void onResume() {
		// The player is resumed before super.onResume and paused before super.onPause.
		ccVideoLayout.onResume();
		super.onResume();
		
		//友盟统计
		MobclickAgent.onPageStart(pageName); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		ccVideoLayout.onPause();
		super.onPause();
		
		//友盟统计
		MobclickAgent.onPageEnd(pageName); //统计页面
		MobclickAgent.onPause(this);
    	// Release happens only when the activity is finishing, so a pause that leaves it alive
    	// keeps the player for the next onResume.
    	if(isFinishing()){
			ccVideoLayout.release();
    	}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return ccVideoLayout.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys are shown to the player but still dispatched to super, so normal volume
		// handling is kept.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			ccVideoLayout.onKeyPress(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Of these callbacks, only onBackRequested and onPlayTimeRecorded have bodies that run code.
	 */
	private CCVideoLayout.PlayerCallback videoCallback = new CCVideoLayout.PlayerCallback() {

		@Override
		public void onBackRequested() {
			finish();
		}

		@Override
		public void onResizeRequested() {

		}

		@Override
		public void onNextSection(CourseChapterBean section) {

		}

		@Override
		public void onChapterCompleted(CourseChapterBean sectionBean) {
		}

		@Override
		public void onChapterSelected(CourseChapterBean chapterBean,
									  ArrayList<CourseChapterBean> chapterBeanArrayList) {
		}

		@Override
		public void onOtherChapterOpened(CourseChapterBean onClickGridviewItemModel) {
		}

		@Override
		public void onExamAnswered(String answerResult, int giftId, int resouceId,
								   int unitId) {

		}

		@Override
		public void onRecordPosition(int position, int duration) {

		}

		@Override
		public void onPlayTimeRecorded(CourseChapterBean courseBean,
				int recordPlayedTime) {
			// The user id falls back from getUserId to getPreUserId. A value of 0 from both means
			// no user, so a toast is shown and nothing is recorded.
			int userId;
			userId = userInfo.getUserId();
			if (userId == 0) {
				userId = userInfo.getPreUserId();
			}
			if (userId == 0) {
				ToastUtils.showShortToast(ActivityPlayLocalVideo.this.getString(R.string.toast_no_login_info_offline));
				return;
			}
			
			// Played time is kept only for a section with a non-null, non-empty resource id.
			// Otherwise a toast asks for the download to be repeated.
			if (courseBean.getResource_id() != null
					&& courseBean.getResource_id().length() != 0)
			{
				if (!NetworkUtils.isNetworkAvailable())
				{// 网络不可用时，把要上传的数据保存在数据库中
					// The record carries the section id, course id, resource id, played time, item
					// id, user id and type 2, the same type the online upload sends. A DbException
					// is only printed.
					OfflineVideoRecordBean offlineVideoRecordBean = CourseUtils.createOfflineRecord(courseBean.getSectionId(), courseBean.getCourseId(), courseBean.getResource_id(), recordPlayedTime, courseBean.getId(), userId, 2);
					
					try {
						offlineVideoDao.save(offlineVideoRecordBean);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}else {
					Log.d("------upload------", recordPlayedTime+"");
					// A time of zero or more is uploaded. A negative time is not uploaded; it
					// becomes a "purchase" event whose "type" value joins user name, chapter,
					// section and item name with dashes, then "&&&&" and the time, e.g.
					// "<user>-<chapter>-<section>-<name>&&&&-5".
					if(recordPlayedTime >= 0){
						reportPlayProgress(courseBean.getSectionId(), courseBean.getCourseId(), courseBean.getResource_id(), recordPlayedTime, courseBean.getId(), userId, 2);
					}else{
						Map<String, String> userCountParams = new HashMap<String, String>();
						userCountParams.put("type",UserConfig.getInstance(ActivityPlayLocalVideo.this).getUserName()+"-"+courseBean.getChapterName()+"-"+courseBean.getSectionName()+"-"+
								courseBean.getName()+"&&&&"+recordPlayedTime);
						userCountParams.put("quantity", "online");
						MobclickAgent.onEvent(ActivityPlayLocalVideo.this, "purchase", userCountParams);
					}

				}
			}else
			{
				ToastUtils.showShortToast(ActivityPlayLocalVideo.this.getString(R.string.toast_download_again_offline));
				return;
			}
		}
	};
	
	/**
	 * 上传播放进度
	 * 
	 * @param chapterId
	 * @param courseId
	 * @param coursewareId
	 * @param postion
	 * @param unitId
	 * @param userId
	 * @param type
	 */
	public void reportPlayProgress(final int chapterId, int courseId,
			String coursewareId, int postion, int unitId, int userId, int type) {
		// The key list and value list line up by index: unit_id gets unitId, courseware_id gets
		// coursewareId, userid gets userId, course_id gets courseId, postion gets postion,
		// chapter_id gets chapterId, type gets type and device gets 1. A key added to one list
		// must go at the same index in the other. The caller passes the section id as chapterId
		// and the item id as unitId.
		VideoStudyService.getInstance().loadProgress(
				new ReportCallback((byte) 3),
				ParamUtils.copyStrings("unit_id", "courseware_id",
						"userid", "course_id", "postion",
						"chapter_id", "type", "device"),
				ParamUtils.toStrings(unitId, coursewareId, userId, courseId,
						postion, chapterId, type,
						1));

	}
	
	/**
	 * Callback for progress reports; reportType picks the branch in onResult, and 3 is the
	 * progress report.
	 */
	private class ReportCallback extends NetworkCallback {
		private byte reportType;
		
		public ReportCallback(byte reportType) {
			this.reportType = reportType;
		}

		@Override
		public void onSessionOutOfDate() {}

		@Override
		public void onRequestEnd() {
			// The loading dialog is hidden when the request ends.
			DialogUtils.hideDialog(loadingDialog);
		}
	
		@Override
		public void onRequestError(String errorMsg) {
			// An error hides the inherited loadingDialog as well, matching onRequestEnd.
			DialogUtils.hideDialog(loadingDialog);
		}

		@Override
		public void onResult(NetworkResultBean result) {
			switch (reportType) {
			case 3:
				if (result.getCode() == ErrorCodes.CODE_20000
						&& !TextUtils.isEmpty(result.getData())) {
				}
				break;
			default:
				break;
			}
		}

	}
}
