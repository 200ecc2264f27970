/*
 * Shows a video passed in the launching intent: a cover image with a play bar, intro and comment
 * tabs in a pager, and a CCVideoLayout player. Tapping the play bar plays the video URL, first
 * warning about mobile data when the user's Wi-Fi-only setting is on and the device is not on
 * Wi-Fi. Rotation to landscape switches the player and window to full screen and portrait switches
 * them back; the back key and the player's back request leave full screen before they finish the
 * activity. Play time reported by the player is sent to the server through PlayProgressCallback.
 * The view fields are filled by ButterKnife in onCreate and the video comes from extras in
 * initData, and both must be in place before the view and tab code uses them.
 */
package cn.valmetia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.adapter2.FragmentPageAdapter;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.VideoStudyService;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.FragmentQyVideoComment;
import cn.valmetia.ui.fragment.FragmentQyVideoIntro;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.bumptech.glide.Glide;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityVideoDetail extends ActivityBase {

    /**
     * Read from the intent extra "bundle_key_qyvideo"; stays null without extras, and initToolBar,
     * initView and setupTabs all dereference it.
     */
    private QyVideoBean video;

    private UserConfig userConfig;
    private boolean notLoggedIn = true;

    private FragmentPageAdapter pagerAdapter;

    private FragmentQyVideoIntro introFragment;
    private FragmentQyVideoComment commentFragment;

    /**
     * Shared with the pager adapter; setupTabs clears and refills it.
     */
    private ArrayList<FragmentBase> fragments;
    /**
     * Ends up as the last fragment created in setupTabs, which is the comment fragment on the
     * first call.
     */
    private FragmentBase currentFragment2;
    /**
     * These fields are package-visible so that ActivityVideoDetail$$ViewBinder can assign them;
     * they stay null until ButterKnife.bind runs.
     */
    @Bind(R.id.ccvideo_layout)
    CCVideoLayout ccVideoLayout;

    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.btn_play)
    ImageView btnPlay;
    private AppConfig appConfig;
    @Bind(R.id.layout_content)
    RelativeLayout layoutContent;
    @Bind(R.id.nts_common)
    NavigationTabStrip mNavigationTabStrip;
    @Bind(R.id.layout_tab_view)
    FrameLayout layoutTabView;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.layout_viewpager)
    RelativeLayout layoutViewpager;
    @Bind(R.id.ll_play)
    LinearLayout llPlay;
    @Bind(R.id.toolbar_head)
    RelativeLayout toolbar_head;

    @Override
    public void onViewClick(View view) {
        // Only the play bar is handled; other clicks are ignored.
        switch(view.getId()) {
            case R.id.ll_play:
                handlePlayClick();
                break;
        }
    }


    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle(video.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                ActivityVideoDetail.this.finish();

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qyvideo_detail;
    }

	@Override
	public void initData() {
		userConfig = UserConfig.getInstance(this);
		appConfig = AppConfig.getInstance(this);
        loadingDialog = new ProgressDialog(this);
		Bundle bundle = this.getIntent().getExtras();
        fragments = new ArrayList<FragmentBase>();
		if (bundle != null) {
			video = (QyVideoBean) bundle
					.getSerializable("bundle_key_qyvideo");
		}
	}

	@Override
	public void initView() {
        // A video id of 0 hides the play bar, so such a video offers no play action.
        if(video.getId() != 0) {
            llPlay.setVisibility(View.VISIBLE);
        } else {
            llPlay.setVisibility(View.GONE);
        }
        String image=video.getPictureUrl();
        Glide.with(this).load(image).into(ivBack);
        // Hands the title to the player with false and null, before any URL is known; playback of
        // the file itself starts only in handlePlayClick.
        ccVideoLayout.playVideo(video.getTitle(), false, null);
        // Lets the pager keep up to three pages on each side alive, so both tabs keep their
        // fragments while switching.
        mViewPager.setOffscreenPageLimit(3);
	}
	
	@Override
	public void initListener() {
        llPlay.setOnClickListener(this);
        ccVideoLayout.setCCVideoCallback(videoCallback);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindData() {
        setupTabs();
	}

	/**
	 * Builds the two tabs; both fragments get the same bundle holding the video and its id, each
	 * fragment is created only while its field is null, and the adapter is created once and later
	 * only given the refreshed list.
	 */
	private void setupTabs() {
        // Tab titles for intro and comments, in pager order.
        String tabTitles[]={"介绍","评论"};
        mNavigationTabStrip.setTitles(tabTitles);
        if (fragments.size() != 0) {
            fragments.clear();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_qyvideo_detail", video);
        bundle.putInt("bundle_key_qyvideo_id", video.getId());
        if (introFragment == null) {
            introFragment = FragmentQyVideoIntro.newInstance(bundle);
            fragments.add(introFragment);
            currentFragment2 = introFragment;
        }
        if (commentFragment == null) {
            commentFragment = FragmentQyVideoComment.newInstance(bundle);
            fragments.add(commentFragment);
            currentFragment2 = commentFragment;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(),
                    fragments);
            mViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setFragments(fragments);
        }
        if (currentFragment2 != null) {
            currentFragment2.onResumeActive();
        }
        // Links the tab strip to the pager with the first tab selected.
        mNavigationTabStrip.setViewPager(mViewPager,0);
	}

	@Override
	public void initTag() {
        pageName = "ValmeTia:" + ActivityVideoDetail.class.getSimpleName();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields; until this returns they are null.
        ButterKnife.bind(this);
    }

	@Override
	public void onResume() {
        // The player is resumed before, and paused before, the base class's lifecycle work.
        ccVideoLayout.onResume();
		super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // A user id of 0 counts as logged out; the flag is refreshed on each resume.
        if (userConfig.getUserId() != 0) {
            notLoggedIn = false;
        } else {
            notLoggedIn = true;
        }
	}

	@Override
	public void onPause() {
        ccVideoLayout.onPause();
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
        // The player is released only when the activity is finishing, so a pause from going to the
        // background keeps it.
        if(this.isFinishing()) ccVideoLayout.release();

	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch the activity receives is handed to the player, and its result decides
        // whether the event is consumed.
        return ccVideoLayout.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Volume keys are also passed to the player, but the event still goes through normal
        // dispatch so the system handles volume as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            ccVideoLayout.onKeyPress(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it leaves full screen if the player is in it, otherwise
        // it finishes.
        switch (keyCode){
            case  KeyEvent.KEYCODE_BACK:
                exitFullscreenOrFinish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources; landscape shows full controls, hides
        // the header and sets the full-screen window flag, portrait undoes all three, and any
        // other value changes nothing.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ccVideoLayout.showFullControls();
            toolbar_head.setVisibility(View.GONE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        } else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            ccVideoLayout.hideFullControls();
            toolbar_head.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &=~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Only resize, back and play-time events do anything here; the other callbacks are empty.
     */
    private CCVideoLayout.PlayerCallback videoCallback = new CCVideoLayout.PlayerCallback() {
        @Override
        public void onResizeRequested() {
            // Toggles orientation using the player, the content layout and the swipe-back layout
            // of ActivityBase.
            CourseUtils.switchOrientation(ActivityVideoDetail.this, ccVideoLayout, layoutContent, swipeBackLayout);
        }

        @Override
        public void onBackRequested() {
            exitFullscreenOrFinish();
        }

        @Override
        public void onNextSection(CourseChapterBean chapterBean) {

        }

        @Override
        public void onPlayTimeRecorded(CourseChapterBean chapterBean, int seconds) {
            // Negative play times are dropped without a request.
            if(seconds>=0) {
                reportPlayProgress(chapterBean.getSectionId(),chapterBean.getCourseId(),chapterBean.getResource_id(),
                        seconds,chapterBean.getId(),userConfig.getUserId(), 2);
            }
        }

        @Override
        public void onExamAnswered(String questions, int examId, int itemId, int optionId) {

        }

        @Override
        public void onChapterSelected(CourseChapterBean chapterBean, ArrayList<CourseChapterBean> chapters) {

        }

        @Override
        public void onChapterCompleted(CourseChapterBean chapterBean) {

        }

        @Override
        public void onOtherChapterOpened(CourseChapterBean chapter) {
        }

        @Override
        public void onRecordPosition(int position, int duration) {

        }
    };

    /**
     * Arguments map onto request keys in order: unit_id gets user_course_id, courseware_id gets
     * user_token, userid gets orgId, course_id gets formId, postion gets currentPosition,
     * chapter_id gets courseId, type gets resourceId and device is always 1; from videoCallback
     * that sends chapter id, resource id, user id, course id, seconds, section id and 2.
     */
    public void reportPlayProgress(int courseId,int formId,String user_token, int currentPosition, int user_course_id, int orgId,int resourceId){
        VideoStudyService.getInstance().loadProgress(
                new PlayProgressCallback(REQUEST_TYPE_REPORT_PLAY_PROGRESS),
                ParamUtils.copyStrings(new String[]{"unit_id","courseware_id","userid","course_id",
                        "postion","chapter_id","type","device"}),
                ParamUtils.toStrings(user_course_id, user_token, orgId, formId,currentPosition,courseId,resourceId, 1));
    }

    /**
     * Tag for progress reports; onResult checks it to pick the branch.
     */
    private final static byte REQUEST_TYPE_REPORT_PLAY_PROGRESS = 3;
    private class PlayProgressCallback extends NetworkCallback {
        private byte requestType;

        public PlayProgressCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            switch(requestType) {
                case REQUEST_TYPE_REPORT_PLAY_PROGRESS:
                    if(resultBean.getCode()==ErrorCodes.CODE_20000.intValue()) {
                        if(!TextUtils.isEmpty(resultBean.getData())){
                        }
                    }
                    break;
            }

        }

        @Override
        public void onRequestEnd() {
            // Hides the loading dialog when a report ends, although reporting never shows it.
            DialogUtils.hideDialog(ActivityVideoDetail.this.loadingDialog);
        }

        @Override
        public void onRequestError(String error) {
            DialogUtils.hideDialog(ActivityVideoDetail.this.loadingDialog);
        }
    }

    /**
     * The cover and play bar are hidden by isPlayAllowed before the URL is checked, so they are
     * hidden even when the toast says the video cannot play.
     */
    private void handlePlayClick() {
        boolean isPlayAllowed = isPlayAllowed();
        if(!TextUtils.isEmpty(video.getVideoUrl())) {
            if(isPlayAllowed) {
                ccVideoLayout.playFileUrl(video.getVideoUrl());
            } else {
                // Shown when playback is not allowed: stopping restores the cover and play bar,
                // continuing hides them and plays the URL.
                AlertDialog.Builder mNetWorkDialog = new AlertDialog.Builder(this);
                mNetWorkDialog.setTitle("流量提醒");
                mNetWorkDialog.setMessage("您正在使用移动网络播放，继续使用将会产生流量费用！");
                mNetWorkDialog.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ivBack.setVisibility(View.VISIBLE);
                        llPlay.setVisibility(View.VISIBLE);
                    }
                });
                mNetWorkDialog.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ivBack.setVisibility(View.GONE);
                        llPlay.setVisibility(View.GONE);
                        ccVideoLayout.playFileUrl(video.getVideoUrl());
                    }
                });
                mNetWorkDialog.show();
            }
        } else {
            ToastUtils.showLongToast("该视频不能播放");
        }
    }

    /**
     * True when the Wi-Fi-only setting is off or the device is on Wi-Fi; e.g. setting on and on
     * mobile data gives false and leads to the warning dialog. Calling it also hides the cover and
     * play bar.
     */
    private boolean isPlayAllowed(){
        ivBack.setVisibility(View.GONE);
        llPlay.setVisibility(View.GONE);
        return !userConfig.isWifiPlayVideo() || NetworkUtils.isWifi();
    }

    /**
     * In full screen, the player's lock is reset and the orientation switched back; otherwise the
     * activity finishes.
     */
    private void exitFullscreenOrFinish() {
        if(ccVideoLayout.isFullScreen()) {
            ccVideoLayout.resetLock();
            CourseUtils.switchOrientation(ActivityVideoDetail.this, ccVideoLayout, layoutContent, swipeBackLayout);
        } else {
            this.finish();
        }
    }

}
