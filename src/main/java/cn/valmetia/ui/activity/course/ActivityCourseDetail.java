/*
 * Ties the course's CCVideoLayout player to the intro and chapter tabs and to the server's answer
 * on whether the user has joined. The joined flag starts from the intent's course and is corrected
 * by checkSelected, both on bind and when onResume sees a different user. It drives the join item
 * and whether chapters may play. A chapter picked anywhere goes through playVideo, which checks
 * login, membership and the Wi-Fi setting, then plays the chapter and fetches its subtitles and
 * exam points. Every request uses a CourseDetailCallback whose requestType byte picks how onResult
 * treats the reply.
 */
package cn.valmetia.ui.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.valmetia.R;
import cn.valmetia.adapter.viewpager.AdapterViewPagerFragment;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.video.SrtBean;
import cn.valmetia.bean.video.VideoExamPoint;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.network.LoginApi;
import cn.valmetia.network.VideoStudyService;
import cn.valmetia.ui.activity.ActivityCourseAnnouncement;
import cn.valmetia.ui.activity.ActivityPlayPdf;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.DialogEnterPassword;
import cn.valmetia.ui.dialog.DialogPayOrder;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.FragmentCourseChapter;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.ui.fragment.course.FragmentCourseIntro;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.alibaba.fastjson.JSON;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 课程详情: the course's player above two tabs (intro, chapters). It joins the course (password or
 * paid order when the course asks for one) and opens the course's announcements, materials, tests,
 * forum and notes. Started with "com.jx.action.course_detail"; for a result it answers RESULT_OK
 * with "intent_key_data_change" once the user has joined.
 */
public class ActivityCourseDetail extends ActivityBase implements FragmentCourseChapter.DownloadCallbacks,
        CCVideoLayout.PlayerCallback, DialogPayOrder.OnPayConfirmListener, DialogEnterPassword.OnPasswordEnteredListener {

    /** Tag of the dialogs shown over this screen. */
    public static String tag = ActivityCourseDetail.class.getSimpleName();

    /**
     * These bytes tell CourseDetailCallback which reply it holds; onResult takes no action for
     * PROGRESS and REPLY.
     */
    private static final byte REQUEST_TYPE_IS_SELECTED = 1;
    private static final byte REQUEST_TYPE_JOIN = 2;
    private static final byte REQUEST_TYPE_ORDER = 3;
    private static final byte REQUEST_TYPE_PROGRESS = 4;
    private static final byte REQUEST_TYPE_SUBTITLES = 5;
    private static final byte REQUEST_TYPE_POINTS = 6;
    private static final byte REQUEST_TYPE_REPLY = 7;

    private CCVideoLayout ccVideoLayout;
    private RelativeLayout layoutContent;
    private RelativeLayout toolbarHead;
    private NavigationTabStrip mNavigationTabStrip;
    private ViewPager mViewPager;

    /**
     * The bean from the intent. onJoined updates its isMine, and the same object is handed to both
     * tabs and to the screens opened from the menu.
     */
    private CourseDetailBean course;
    private UserConfig userConfig;
    /**
     * The id checkSelected last ran for. An id of 0 means logged out, which is how joinCourse and
     * playVideo treat it.
     */
    private int userId;
    /**
     * Whether the current user is in the course; it hides the join item and gates playVideo.
     */
    private boolean joined;
    /**
     * False until the first chapter plays, so the first start uses playChapter and every later one
     * uses switchChapter.
     */
    private boolean playStarted = false;
    /**
     * Kept so that onPasswordEntered can dismiss the dialog joinCourse showed.
     */
    private DialogEnterPassword passwordDialog;

    private FragmentCourseIntro introFragment;
    private FragmentCourseChapter chapterFragment;
    private ArrayList<FragmentBase> fragments;
    private AdapterViewPagerFragment pagerAdapter;

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle(course.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullscreenOrFinish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void initData() {
        userConfig = UserConfig.getInstance(this);
        userId = userConfig.getUserId();
        loadingDialog = new ProgressDialog(this);
        fragments = new ArrayList<FragmentBase>();
        // The course arrives under the same key that is later used to pass it on to the tabs and
        // the other screens.
        course = (CourseDetailBean) getIntent().getSerializableExtra("com.jx.action.course_detail");
        // isMine is only a first guess, shown until checkSelected brings the server's answer.
        joined = course.isMine();
    }

    @Override
    public void initView() {
        ccVideoLayout = (CCVideoLayout) findViewById(R.id.ccvideo_layout);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        toolbarHead = (RelativeLayout) findViewById(R.id.toolbar_head);
        mNavigationTabStrip = (NavigationTabStrip) findViewById(R.id.nts_common);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ccVideoLayout.setVideoForceWatch(course.isForce_watch());
        ccVideoLayout.playVideo(course.getTitle(), false, null);
        // With two pages, a limit of 2 keeps both tab fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initListener() {
        ccVideoLayout.setCCVideoCallback(this);
    }

    @Override
    public void initAdapter() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.jx.action.course_detail", course);
        introFragment = FragmentCourseIntro.newInstance(bundle);
        chapterFragment = FragmentCourseChapter.newInstance(bundle);
        fragments.add(introFragment);
        fragments.add(chapterFragment);
        // Intro is page 0 and chapters page 1, the same order as the titles given to the tab
        // strip.
        pagerAdapter = new AdapterViewPagerFragment(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mNavigationTabStrip.setTitles(new String[]{"简介", "章节"});
        mNavigationTabStrip.setViewPager(mViewPager, 0);
    }

    @Override
    public void bindData() {
        checkSelected();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityCourseDetail.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        // The player resumes before the base class and before the analytics page start.
        ccVideoLayout.onResume();
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // Coming back from the login screen: the selection is asked again for the new user.
        if (userConfig.getUserId() != userId) {
            userId = userConfig.getUserId();
            checkSelected();
        }
    }

    @Override
    protected void onPause() {
        ccVideoLayout.onPause();
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        // The player is released only when the screen is really closing, not when another screen
        // merely covers it.
        if (isFinishing()) {
            ccVideoLayout.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs again after each supportInvalidateOptionsMenu, so every change to joined
        // reaches the menu.
        menu.findItem(R.id.course_action_join).setVisible(!joined);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.course_action_join:
                MobclickAgent.onEvent(this, CountEvents.courseJoin);
                joinCourse();
                return true;
            case R.id.course_action_announcement:
                MobclickAgent.onEvent(this, CountEvents.courseAnnouncement);
                Intent announcementIntent = new Intent(this, ActivityCourseAnnouncement.class);
                announcementIntent.putExtra("intent_key_course_id", course.getId());
                startActivity(announcementIntent);
                return true;
            case R.id.course_action_courseware:
                MobclickAgent.onEvent(this, CountEvents.courseInformation);
                // Materials, tests and the forum each get the whole course bean under
                // "com.jx.action.course_detail".
                openCourseScreen(ActivityCourseWare.class);
                return true;
            case R.id.course_action_test:
                openCourseScreen(ActivityCourseTestList.class);
                return true;
            case R.id.course_action_forum:
                MobclickAgent.onEvent(this, CountEvents.courseForum);
                openCourseScreen(ActivityCourseForum.class);
                return true;
            case R.id.course_action_note:
                MobclickAgent.onEvent(this, CountEvents.courseNote);
                openNotes();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCourseScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("com.jx.action.course_detail", course);
        startActivity(intent);
    }

    private void openNotes() {
        Intent intent = new Intent(this, ActivityCourseNote.class);
        intent.putExtra("com.jx.action.course_detail", course);
        // The chapter list is taken from the chapter tab as it stands now; onRecordPosition also
        // lands here.
        intent.putParcelableArrayListExtra("intent_chapter_list", chapterFragment.getChapters());
        startActivity(intent);
    }

    /**
     * 参加课程: a paid course goes through the order dialog, a course with a password through the
     * password dialog; the server decides whether the user is in.
     */
    private void joinCourse() {
        // The order of checks matters: login first, then a positive price on a course that is not
        // free, then a password. For example, a free course with a password skips payment and asks
        // for the password, and a course with is_free false but price 0 also goes on to the
        // password check.
        if (userConfig.getUserId() == 0) {
            gotoLogin();
        } else if (!course.isIs_free() && course.getPrice() > 0) {
            DialogPayOrder payDialog = DialogPayOrder.newInstance(course);
            payDialog.setListener(this);
            payDialog.show(getSupportFragmentManager(), tag);
        } else if (course.getNeed_password() == CourseDetailBean.YES_NEED_PASSWORD) {
            passwordDialog = new DialogEnterPassword();
            passwordDialog.setListener(this);
            passwordDialog.show(getSupportFragmentManager(), tag);
        } else {
            requestJoin(null);
        }
    }

    /**
     * The order reply only triggers checkSelected, so membership is decided by the server's
     * answer, not by the order call itself.
     */
    @Override
    public void onPayConfirmed() {
        LoginApi.getInstance().submitOrderForm(new CourseDetailCallback(REQUEST_TYPE_ORDER),
                ParamUtils.copyStrings(new String[]{"user_id", "course_id"}),
                ParamUtils.toStrings(userConfig.getUserId(), course.getId()));
        loadingDialog.showMessage(resources.getString(R.string.loading_submit_order), this);
    }

    @Override
    public void onPasswordEntered(String password) {
        // The dialog closes before the request is sent. A wrong password comes back as CODE_30024
        // with a toast, and the user has to start again from the join item.
        passwordDialog.dismiss();
        requestJoin(password);
    }

    private void requestJoin(String password) {
        // A null or empty password sends only user_id and course_id; the "password" key is added
        // only when text was entered.
        if (TextUtils.isEmpty(password)) {
            ExamApi.getInstance().selectCourse(new CourseDetailCallback(REQUEST_TYPE_JOIN),
                    ParamUtils.copyStrings(new String[]{"user_id", "course_id"}),
                    ParamUtils.toStrings(userConfig.getUserId(), course.getId()));
        } else {
            ExamApi.getInstance().selectCourse(new CourseDetailCallback(REQUEST_TYPE_JOIN),
                    ParamUtils.copyStrings(new String[]{"user_id", "course_id", "password"}),
                    ParamUtils.toStrings(userConfig.getUserId(), course.getId(), password));
        }
        loadingDialog.showMessage(resources.getString(R.string.loading_join_course), this);
    }

    /**
     * 查询是否已选课; a logged-out user has not.
     */
    private void checkSelected() {
        // The user key here is "userid", unlike the "user_id" used by the join and order requests.
        if (userConfig.getUserId() != 0) {
            ExamApi.getInstance().isCourseSelected(new CourseDetailCallback(REQUEST_TYPE_IS_SELECTED),
                    ParamUtils.copyStrings(new String[]{"userid", "course_id"}),
                    ParamUtils.toStrings(userConfig.getUserId(), course.getId()));
        } else {
            joined = false;
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Also updates the shared bean, so the tabs and any screen opened later see the course as
     * joined.
     */
    private void onJoined() {
        joined = true;
        course.setIsMine(true);
        supportInvalidateOptionsMenu();
        Intent data = new Intent();
        data.putExtra("intent_key_data_change", true);
        setResult(RESULT_OK, data);
    }

    // ---------- FragmentCourseChapter.DownloadCallbacks ----------

    @Override
    public void playVideo(final CourseChapterBean chapterBean, ArrayList<CourseChapterBean> links) {
        // Checks run in order (no chapter, not logged in, not joined); each ends with a toast or
        // the login screen, and nothing plays.
        if (chapterBean == null) {
            ToastUtils.showShortToastRes(R.string.toast_no_video_available);
            return;
        }
        if (userConfig.getUserId() == 0) {
            gotoLogin();
            return;
        }
        if (!joined) {
            ToastUtils.showShortToastRes(R.string.toast_join_course_first);
            return;
        }
        // The chapter list reaches the player even when playback then waits on the data-use
        // dialog.
        ccVideoLayout.setChapterList(links);
        // The dialog appears only when the Wi-Fi-only setting is on and the network is not Wi-Fi.
        // With the setting off, a chapter plays at once on any network; with it on and Wi-Fi
        // connected, it also plays at once.
        if (!userConfig.isWifiPlayVideo() || NetworkUtils.isWifi()) {
            startChapter(chapterBean);
        } else {
            AlertDialog.Builder networkDialog = new AlertDialog.Builder(this);
            networkDialog.setTitle("流量提醒");
            networkDialog.setMessage("您正在使用移动网络播放，继续使用将会产生流量费用！");
            networkDialog.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            networkDialog.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startChapter(chapterBean);
                }
            });
            networkDialog.show();
        }
    }

    private void startChapter(CourseChapterBean chapterBean) {
        ccVideoLayout.setVideoTitle(chapterBean.getName());
        if (playStarted) {
            ccVideoLayout.switchChapter(chapterBean);
        } else {
            playStarted = true;
            ccVideoLayout.playChapter(chapterBean);
        }
        // 字幕和视频题目
        VideoStudyService.getInstance().loadSubtitles(new CourseDetailCallback(REQUEST_TYPE_SUBTITLES),
                ParamUtils.copyStrings(new String[]{"courseware_id"}), ParamUtils.toStrings(chapterBean.getResource_id()));
        // Both requests are keyed by the chapter's resource id, and their replies are handled
        // under SUBTITLES and POINTS in CourseDetailCallback.
        VideoStudyService.getInstance().loadStudyInfo(new CourseDetailCallback(REQUEST_TYPE_POINTS),
                ParamUtils.copyStrings(new String[]{"courseware_id"}), ParamUtils.toStrings(chapterBean.getResource_id()));
    }

    // ---------- CCVideoLayout.PlayerCallback ----------

    @Override
    public void onOtherChapterOpened(CourseChapterBean bean) {
        // These chapters open in ActivityPlayPdf instead of the player, with the bean passed as
        // Serializable.
        Intent intent = new Intent(this, ActivityPlayPdf.class);
        intent.putExtra("intent_key_chapter_bean", (Serializable) bean);
        startActivity(intent);
    }

    @Override
    public void onChapterSelected(CourseChapterBean item, ArrayList<CourseChapterBean> chapterList) {
        // Chapters picked inside the player go through the same login, membership and network
        // checks as those picked in the chapter tab.
        playVideo(item, chapterList);
    }

    @Override
    public void onNextSection(CourseChapterBean item) {
        chapterFragment.updateChapter(item);
    }

    @Override
    public void onRecordPosition(int chapterId, int sectionId) {
        // Recording a position opens the notes screen with the current chapter list.
        openNotes();
    }

    @Override
    public void onChapterCompleted(CourseChapterBean bean) {
        chapterFragment.markChapterCompleted(String.valueOf(1), bean.getId());
    }

    @Override
    public void onResizeRequested() {
        // This is the same toggle exitFullscreenOrFinish uses to leave full screen;
        // swipeBackLayout is passed to CourseUtils along with the player and content.
        CourseUtils.switchOrientation(this, ccVideoLayout, layoutContent, swipeBackLayout);
    }

    @Override
    public void onBackRequested() {
        exitFullscreenOrFinish();
    }

    @Override
    public void onPlayTimeRecorded(CourseChapterBean chapter, int second) {
        // Negative seconds are dropped, so neither the server nor the chapter tab hears of them.
        // For a valid time, the eight values pair with the keys by position: for example, second
        // 95 goes under "postion", and the literals 2 and 1 go under "type" and "device".
        if (second >= 0) {
            VideoStudyService.getInstance().loadProgress(new CourseDetailCallback(REQUEST_TYPE_PROGRESS),
                    ParamUtils.copyStrings(new String[]{"unit_id", "courseware_id", "userid", "course_id",
                            "postion", "chapter_id", "type", "device"}),
                    ParamUtils.toStrings(chapter.getId(), chapter.getResource_id(), userConfig.getUserId(),
                            chapter.getCourseId(), second, chapter.getSectionId(), 2, 1));
            // The chapter tab's status is updated together with the upload, without waiting for
            // the reply.
            chapterFragment.updateChapterStatus(1, chapter.getId());
        }
    }

    @Override
    public void onExamAnswered(String answer, int examPointId, int questionId, int type) {
        // The reply is tagged REQUEST_TYPE_REPLY, which onResult does not act on.
        VideoStudyService.getInstance().loadReplies(new CourseDetailCallback(REQUEST_TYPE_REPLY),
                ParamUtils.copyStrings(new String[]{"point_id", "question_id", "answer"}),
                ParamUtils.toStrings(examPointId, questionId, answer));
    }

    // ---------- player screen handling ----------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed are handed to the player, and its return value is
        // passed on.
        return ccVideoLayout.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are shown to the player and then still go on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            ccVideoLayout.onKeyPress(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the default handling here: it leaves full screen first, and only a
        // later press finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitFullscreenOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Landscape hides the toolbar header and sets FLAG_FULLSCREEN for the player, and portrait
        // reverses both; setAttributes then applies the changed flags to the window.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ccVideoLayout.showFullControls();
            toolbarHead.setVisibility(View.GONE);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            ccVideoLayout.hideFullControls();
            toolbarHead.setVisibility(View.VISIBLE);
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(params);
    }

    private void exitFullscreenOrFinish() {
        // In full screen, back unlocks the player and rotates back instead of closing the screen.
        if (ccVideoLayout.isFullScreen()) {
            ccVideoLayout.resetLock();
            CourseUtils.switchOrientation(this, ccVideoLayout, layoutContent, swipeBackLayout);
        } else {
            finish();
        }
    }

    /**
     * One instance is made per request, so the stored byte tells onResult which reply it holds;
     * all instances share the screen's loadingDialog.
     */
    private class CourseDetailCallback extends NetworkCallback {
        private byte requestType;

        public CourseDetailCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestType) {
                case REQUEST_TYPE_IS_SELECTED:
                    // A reply other than CODE_20000 changes nothing, so the isMine guess stands. A
                    // "true" reply while joined is already set skips onJoined, so no result is set
                    // for a course that was already the user's.
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        if ("true".equals(result.getData())) {
                            if (!joined) {
                                onJoined();
                            }
                        } else {
                            // Any other data, such as "false", marks the user as not joined and
                            // shows the join item again.
                            joined = false;
                            supportInvalidateOptionsMenu();
                        }
                    }
                    break;
                case REQUEST_TYPE_JOIN:
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        ToastUtils.showShortToastRes(R.string.toast_join_course_success);
                        onJoined();
                    } else if (result.getCode() == ErrorCodes.CODE_30024) {
                        ToastUtils.showShortToastRes(R.string.toast_course_password_error);
                    } else {
                        ToastUtils.showShortToast(result.getMessage());
                    }
                    break;
                case REQUEST_TYPE_ORDER:
                    // The order only counts once the server has the course selected for the user.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils.showShortToast(result.getMessage());
                    }
                    // A completed order becomes membership only through the IS_SELECTED branch
                    // that this request triggers.
                    checkSelected();
                    break;
                case REQUEST_TYPE_SUBTITLES:
                    // 第几条字幕 -> 字幕
                    TreeMap<Integer, SrtBean> srtMap = new TreeMap<Integer, SrtBean>();
                    // The map is built even when the request fails, so the player always receives
                    // one, empty on failure.
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        List<SrtBean> srts = JSON.parseArray(result.getData(), SrtBean.class);
                        for (int i = 0; i < srts.size(); i++) {
                            srtMap.put(i, srts.get(i));
                        }
                    }
                    ccVideoLayout.setSrtMap(srtMap);
                    break;
                case REQUEST_TYPE_POINTS:
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        // The parsed points pass through CourseUtils.handlePoints before the
                        // player gets them; on failure the player gets an empty list, so no exam
                        // points show.
                        ArrayList<VideoExamPoint> points = (ArrayList<VideoExamPoint>) JSON.parseArray(result.getData(), VideoExamPoint.class);
                        CourseUtils.handlePoints(points);
                        ccVideoLayout.setVideoExamList(points);
                    } else {
                        ccVideoLayout.setVideoExamList(new ArrayList<VideoExamPoint>());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session on any of these requests sends the user to login.
            exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
