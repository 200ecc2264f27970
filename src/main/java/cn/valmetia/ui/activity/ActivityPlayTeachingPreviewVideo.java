/*
 * Plays a teaching preview video, fetched by an id taken from the intent, in a full-screen
 * CCVideoLayout. initView starts the player with a fixed title and no local path, then replaces
 * the title with the name from the intent. Each onResume calls loadVideo, which asks the player
 * for the video by id and passes no chapter list. Touches and volume keys are passed to the
 * player, and the player is released only when the activity is finishing. The played-time callback
 * checks the user id and resource id and shows a toast when either is missing.
 */
package cn.valmetia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.valmetia.R;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityPlayTeachingPreviewVideo extends ActivityBase
{
	private Context context;
	private RelativeLayout videoContainer;
	private CCVideoLayout ccVideoLayout;
	private UserConfig userInfo;
	private String videoId;
	private String videoName;

	@Override
	public void onViewClick(View v) {
		switch (v.getId())
		{
		}
	}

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
		// context is kept for the callback, which uses it to load toast strings.
		context = this;
		Intent intent = getIntent();
		if (intent != null) {
			videoId = intent.getStringExtra("intent_video_id");
			videoName = intent.getStringExtra("intent_video_name");
		}
	}

	@Override
	public void initView() {
		videoContainer = (RelativeLayout)findViewById(R.id.layoutVideo);
		ccVideoLayout = (CCVideoLayout)findViewById(R.id.ccvideo_layout);
		// No local path is given, so the video comes from playVideoById in loadVideo. The fixed
		// title passed here is replaced by videoName on the next line.
		ccVideoLayout.playVideo("测试", false, null);
		ccVideoLayout.setVideoTitle(videoName);
	}

	@Override
	public void initListener() {
		ccVideoLayout.setCCVideoCallback(videoCallback);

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
		pageName =  "ValmeTia:" + ActivityPlayTeachingPreviewVideo.class.getSimpleName();
	}

	@Override
	public void onResume() {
		// The player is resumed before super.onResume, and paused before super.onPause in onPause.
		ccVideoLayout.onResume();
		super.onResume();
		
		//友盟统计
		MobclickAgent.onPageStart(pageName); //统计页面
		MobclickAgent.onResume(this);
		// loadVideo runs on every resume, not just the first, so the video is requested by id
		// again each time the activity comes back.
		loadVideo(videoId);
	}

	@Override
	public void onPause() {
		ccVideoLayout.onPause();
		super.onPause();
		
		//友盟统计
		MobclickAgent.onPageEnd(pageName); //统计页面
		MobclickAgent.onPause(this);
    	// Release happens only when finishing, so a pause that leaves the activity alive keeps the
    	// player for the next onResume.
    	if(isFinishing()){
			ccVideoLayout.release();
    	}

	}
	
	private void loadVideo(String videoId) {
		ccVideoLayout.playVideoById(videoId);
		ccVideoLayout.setChapterList(null);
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
			// no user, so a toast is shown and the method returns.
			int userId;
			userId = userInfo.getUserId();
			if (userId == 0) {
				userId = userInfo.getPreUserId();
			}
			if (userId == 0) {
				ToastUtils.showShortToast(context.getString(R.string.toast_no_login_info_offline));
				return;
			}
			
			// A null or empty resource id shows the re-download toast and returns.
			if (courseBean.getResource_id() != null
					&& courseBean.getResource_id().length() != 0)
			{
			}else
			{
				ToastUtils.showShortToast(context.getString(R.string.toast_download_again_offline));
				return;
			}
		}
	};
}
