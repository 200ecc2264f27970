/*
 * Hosts a video surface and its playback controls, and drives a DWMediaPlayer through the Android
 * MediaPlayer and SurfaceHolder callbacks. The attribute constructor inflates the layout, binds
 * click, seek bar, gesture and chapter-list listeners, and creates the player. The player gets its
 * listeners and display only in surfaceCreated, and onPrepared then starts playback, restores a
 * saved position, builds the definition menu and starts 20-second timers. Flags such as
 * isPrepared, needsPrepare, resumePosition and autoPlay carry state across surface loss,
 * definition switches and section changes. Progress, stage reports and navigation go to a
 * CCVideoCallback, which the listeners call directly, so it must be set before playback events
 * arrive.
 */
package cn.valmetia.widget.ccvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.video.VideoExamPoint;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.course.chapter.FullscreenChapterAdapter;
import cn.valmetia.util.DateUtils;
import cn.valmetia.util.Logger;
import cn.valmetia.util.NetworkUtils;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hb.views.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 视频播放布局控制器
 */
public class CCVideoLayoutBack extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback, View.OnClickListener {

    private PlaybackObserver playbackObserver = new PlaybackObserver() {
    };
    private Context context;
    private SurfaceView surfaceView;
    private LinearLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageView playButton;
    private ImageView resizeButton, lockButton, addNoteButton;
    private ImageView fullScreenButton;
    private DWMediaPlayer player;
    private ProgressBar bufferProgressBar;
    private TextView definitionText;
    private TextView chapterText;
    private TextView networkText;
    private ImageView srtToggle;
    private ImageView batteryIcon;
    private TextView timeText;
    private TextView playDurationText, videoDurationText;

    /**
     * Records the full-screen flag, which setControlsVisible reads to decide whether the top bar
     * shows and hides together with the bottom bar; gesture handling is enabled in both branches.
     */
    public void setIsFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        if (isFullScreen) {
            gestureListener.setGestureEnabled(true);
        } else {
            gestureListener.setGestureEnabled(true);
        }
    }
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    private RelativeLayout lockLayout;
    private boolean isLocked;
    /**
     * Position in milliseconds taken in onCompletion and compared with the duration in
     * reportProgress; NextSectionListener and ReplayListener reset it to 0.
     */
    private int lastPlayPosition;
    private TextView srtText;
    private SeekBar seekBar;
    private RelativeLayout promptLayout;
    private TextView videoNameText;
    /**
     * True from onPrepared until surfaceDestroyed or NextSectionListener clears it; it gates the
     * play button, touch seeking and the position captures before a reset.
     */
    private boolean isPrepared;
    private PopupOptionMenu definitionPopup;
    private String[] definitionNames;
    private GestureDetector gestureDetector;
    private VideoGestureHandler gestureListener;
    private CCVideoCallback callback;
    private ArrayList<CourseChapterBean> chapterList;
    private PinnedSectionListView chapterListView;
    private FullscreenChapterAdapter chapterAdapter;
    /**
     * Refreshed every 20 seconds by startNetworkMonitor on a timer thread; seek bar seeks are
     * ignored while it is false unless the video plays locally.
     */
    private boolean isNetworkAvailable = true;
    private ArrayList<VideoExamPoint> examPoints;
    private CourseChapterBean currentCourse;
    private SurfaceHolder surfaceHolder;
    private Subscription videoSubscription, networkSubscription;
    private boolean isLocalPlay;
    /**
     * Only its size is read here, to show or hide srtToggle; prepareForSwitch clears it.
     */
    private TreeMap srtMap;
    // the definition name and definition id mapper
    private Map<String, Integer> definitions;
    /**
     * Three states: null starts playback on prepare by default, while true or false records
     * whether the video was playing before a definition or section switch, so that onPrepared
     * restores the same state.
     */
    private Boolean autoPlay;
    /**
     * Stays -1 until reportProgress sends stage 1, then holds 1.
     */
    private int reportStage = -1;
    /**
     * Cancelling a dialog that uses this listener flips between play and pause.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            togglePlayback();
        }
    };
    // if it is paused by user
    private boolean isPausedByUser = false;
    // prepare again once the surface is recreated
    private boolean needsPrepare = false;
    private boolean isFullScreen = false;

    public CCVideoLayoutBack(Context context) {
        super(context);
    }

    /**
     * The order matters: chapterList must exist before initAdapter wraps it, and initViews must
     * create the views, the surface holder and the gesture handler before bindListeners attaches
     * to them.
     */
    public CCVideoLayoutBack(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        initChapterList();
        initViews();
        bindListeners();
        initReserved();
        initAdapter();
    }

    public CCVideoLayoutBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initChapterList() {
        chapterList = new ArrayList<CourseChapterBean>();
    }

    private void initViews() {

        // Inflating with this view as the parent attaches the children, so the findViewById calls
        // below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.jx_media_play_layout, this);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        playButton = (ImageView) findViewById(R.id.btnPlay);
        resizeButton = (ImageView) findViewById(R.id.btnResize);
        fullScreenButton = (ImageView) findViewById(R.id.fullScreenBack);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        definitionText = (TextView) findViewById(R.id.tvDefinition);
        chapterText = (TextView) findViewById(R.id.tvChapter);
        srtToggle = (ImageView) findViewById(R.id.ivSrtToggle);
        timeText = (TextView) findViewById(R.id.tvTime);
        networkText = (TextView) findViewById(R.id.tvNetwork);
        batteryIcon = (ImageView) findViewById(R.id.ivBattery);
        lockLayout = (RelativeLayout) findViewById(R.id.layoutLock);
        lockButton = (ImageView) findViewById(R.id.btnLock);
        addNoteButton = (ImageView) findViewById(R.id.btnAddNote);

        playDurationText = (TextView) findViewById(R.id.playDuration);
        videoDurationText = (TextView) findViewById(R.id.videoDuration);
        // Both labels start at a zero duration; onPrepared later fills in the real video length.
        playDurationText.setText(DateUtils.formatDuration(0));
        videoDurationText.setText(DateUtils.formatDuration(0));

        videoNameText = (TextView) findViewById(R.id.tvVideoName);
        srtText = (TextView) findViewById(R.id.tv_srt);
        seekBar = (SeekBar) findViewById(R.id.skbProgress1);
        promptLayout = (RelativeLayout) findViewById(R.id.layoutVideoPrompt);
        topLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        chapterListView = (PinnedSectionListView) findViewById(R.id.listview);
        surfaceHolder = surfaceView.getHolder();
        // Older Android versions need push buffers for a video surface, and newer ones set this
        // type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // promptLayout is shared with the gesture handler; hidePrompt hides it again when the
        // finger lifts.
        gestureListener = new VideoGestureHandler(context, promptLayout);
        gestureDetector = new GestureDetector(context, gestureListener);
        // The player is created here, but it is given its listeners and its display only when the
        // surface exists, in surfaceCreated.
        player = new DWMediaPlayer();
        updateStatusBar();
    }

    private void updateStatusBar() {
        // Called only from initViews, so the clock and network labels show the values from
        // construction time.
        timeText.setText("" + DateUtils.formatNow("HH:mm:ss"));
        networkText.setText(NetworkUtils.getNetworkState());
    }

    private void bindListeners() {
        definitionText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        srtToggle.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        videoNameText.setOnClickListener(this);
        surfaceHolder.addCallback(this);
        resizeButton.setOnClickListener(this);
        addNoteButton.setOnClickListener(this);
        // gestureCallback, seekBarListener and chapterClickListener are field initializers, which
        // Java runs before the constructor body, so they are non-null when this method runs.
        gestureListener.setGestureListener(gestureCallback);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        chapterListView.setOnItemClickListener(chapterClickListener);
    }

    private void initReserved() {
    }

    private void initAdapter() {
        chapterAdapter = new FullscreenChapterAdapter(context, chapterList);
        chapterListView.setAdapter(chapterAdapter);
    }

    /**
     * Turns horizontal drags into seeks relative to the position recorded on ACTION_DOWN in
     * onTouchEvent.
     */
    private VideoGestureHandler.GestureCallback gestureCallback = new VideoGestureHandler.GestureCallback() {

        @Override
        public void onSeek(float offset) {
            if (!isControlsShown) {
                setControlsVisible(View.VISIBLE, true);
            }
            // Offsets add up across the move events of one drag; onTouchEvent resets the total to
            // 0 on each ACTION_DOWN.
            dragOffset += offset;
            float duration = player.getDuration();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Dragging across three quarters of the display width covers the whole video.
            float width = display.getWidth() * 0.75f;

            // The offset is subtracted, so a negative total moves forward. Example: display 1080
            // px gives a width of 810, duration 600000 ms, dragStart 100000 and dragOffset -81
            // give 100000 + 81 * 600000 / 810 = 160000 ms.
            float goal = dragStart - dragOffset * duration / width;
            // Clamps the target to the range 0 through the duration, so a long drag stops at
            // either end.
            if (goal < 0) {
                goal = 0;
            } else if (goal > duration) {
                goal = duration;
            }

            player.seekTo((int) goal);
            playDurationText.setText(DateUtils.formatDuration((int) goal));
            // Maps milliseconds to seek bar units; with a max of 1000, 160000 of 600000 ms gives
            // progress 266.
            int progress = (int) (goal * seekBar.getMax() / duration);
            seekBar.setProgress(progress);
        }

        @Override
        public void onTap() {
            // setControlsVisible ignores the tap while the controls are locked or the duration is
            // unknown.
            if (isControlsShown) {
                setControlsVisible(View.GONE, false);
            } else {
                setControlsVisible(View.VISIBLE, true);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // The last target computed while dragging; it is applied only when the finger lifts, so
        // moving the thumb does not seek on every step.
        int seekPosition = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isNetworkAvailable || isLocalPlay) {
                // onSeekComplete hides this spinner once the player reports that the seek
                // finished.
                bufferProgressBar.setVisibility(View.VISIBLE);
                player.seekTo(seekPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isNetworkAvailable || isLocalPlay) {
                // Duration is multiplied before dividing so integer division keeps precision;
                // duration 600000 ms at progress 250 of 1000 gives 150000 ms.
                seekPosition = (player.getDuration() * progress / seekBar.getMax());
            }
        }
    };

    private AdapterView.OnItemClickListener chapterClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // pos indexes chapterList, which setChapterList also hands to the adapter, so rows and
            // beans line up.
            CourseChapterBean bean = chapterList.get(pos);
            // Only type 2 rows act. Resource type 2 switches the chapter, 4 calls onResize and
            // then opens the courseware, 1 and 3 do nothing, and any other type shows a toast;
            // every type 2 row still gets the selection highlight.
            if (bean.getType() == 2) {
                switch (bean.getResource_type()) {
                    case 1:
                    case 3:
                        break;
                    case 2:
                        callback.onChapterSelected(bean, chapterList);
                        break;
                    case 4:
                        callback.onResize();
                        callback.onOpenCourseware(bean);
                        break;
                    default:
                        ToastUtils.showShortToast(context.getResources().getString(R.string.toast_no_courseware_available));
                        break;
                }
                chapterAdapter.selectPosition(pos);
            }
        }
    };

    /**
     * Runs every 20 seconds from the onPrepared timer while playing; each value is divided by 1000
     * on its own, so seconds are truncated before they are compared.
     */
    private void reportProgress() {
        if (reportStage == -1) {
            // Stage 1 needs more than 18 s played and a lastPlayPosition more than 20 s from the
            // end. Example: duration 300 s, position 19 s and lastPlayPosition 0 give 300 - 0 >
            // 20, so stage 1 is sent.
            if ((player.getCurrentPosition() / 1000 > 18)
                    && (player.getDuration() / 1000 - lastPlayPosition / 1000 > 20) && currentCourse != null) {
                callback.reportStage(1, currentCourse.getId());
                reportStage = 1;
            }

        } else if (reportStage == 1) {
            // lastPlayPosition is set near the end only by onCompletion, so stage 2 follows a
            // completion within 20 s of the duration.
            if ((player.getDuration() / 1000 - lastPlayPosition / 1000 < 20) && currentCourse != null) {
                callback.reportStage(2, currentCourse.getId());
            }
        }
    }

    /**
     * Picks the battery icon from the sticky ACTION_BATTERY_CHANGED data. While charging, the
     * charging icon always shows; an unknown status leaves the icon as it is.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The "level" key is the value of BatteryManager.EXTRA_LEVEL; when it is missing
                // the default 0 selects the warning icon.
                int level = intent.getIntExtra("level", 0);

                int curState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                switch (curState) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    case BatteryManager.BATTERY_STATUS_FULL:
                        if (level < 20) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_warn);
                        } else if (20 <= level && level <= 50) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_low);
                        } else if (50 <= level && level <= 80) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_good);
                        } else if (level <= 100) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_full);
                        }
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryIcon.setImageResource(R.drawable.iv_battery_charging);
                        break;
                }
            }
        }
    };

    public void setVideoTitle(String videoTitle) {
        videoNameText.setText(videoTitle);
    }

    /**
     * A null or empty list only hides the chapter button and keeps the previous list. Otherwise
     * the list is replaced in both this field and the adapter, so click positions match the rows
     * shown.
     */
    public void setChapterList(ArrayList<CourseChapterBean> chapterList) {
        if (chapterList == null || chapterList.size() == 0) {
            chapterText.setVisibility(View.GONE);
        } else {
            this.chapterList = chapterList;
            chapterAdapter.setItems(this.chapterList);
            chapterAdapter.notifyDataSetChanged();
            chapterText.setVisibility(View.VISIBLE);
        }
    }

    public void setCourseBean(CourseChapterBean course) {
        this.currentCourse = course;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        return false;
    }

    /**
     * Called after each preparation, including those after a surface re-creation or a definition
     * switch, so its steps must be safe to repeat.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // resume video replay
        isPrepared = true;

        // Starts only when the user has not paused and autoPlay is null (default) or true, which
        // restores the state saved by a definition or section switch.
        if (!isPausedByUser && (autoPlay == null || autoPlay)) {
            player.start();
            playButton.setImageResource(R.drawable.cc_btn_pause);
        }
        // resumePosition comes from surfaceDestroyed or a definition change; it is reset to 0 only
        // by NextSectionListener.
        if (resumePosition > 0) {
            player.seekTo(resumePosition);
        }

        // Maps each definition name to its id; the menu shows the names and passes the id to
        // setDefinition.
        definitions = player.getDefinitions();

        // setup video quality menu according to definition list
        if (!isLocalPlay && definitions != null) {
            setupDefinitionMenu();
        }

        // After a delay (1000 ms on Lollipop and later, 200 ms before), hides the spinner and
        // clears the surface background, but only if the player is still prepared and playing at
        // that moment.
        Observable.timer(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1000 : 200,
                TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (player != null && isPrepared && player.isPlaying()) {
                            bufferProgressBar.setVisibility(View.GONE);
                            surfaceView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
        if (!isLocalPlay) {
            startNetworkMonitor();
        }
        videoDurationText.setText(DateUtils.formatDuration(player.getDuration()));
        // Cancels the previous timer first, so repeated preparations do not stack progress savers.
        stopVideoSubscription();
        // Fires at once and then every 20 s on the main thread; saved progress is in whole
        // seconds.
        videoSubscription = Observable.interval(0, 20000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        Logger.logDebug("onVideoSubscription", "-----" + aLong);
                        if (player.isPlaying()) {
                            if (!skipProgressReport) {
                                callback.saveProgress(currentCourse, player.getCurrentPosition() / 1000);
                            }
                            reportProgress();
                        }
                    }
                });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The chapter overlay is hidden even when the checks below return early.
        chapterListView.setVisibility(View.GONE);
        lastPlayPosition = player.getCurrentPosition();
        // onError returns false, so the player also reports completion after errors. Only an end
        // within 2 s of the duration counts: duration 300000 ms and position 299500 give 300 - 299
        // = 1 and continue, while position 120000 gives 180 and returns.
        if (lastPlayPosition == 0 || player.getDuration() / 1000 == 0
                || Math.abs(player.getDuration() / 1000 - lastPlayPosition / 1000) > 2) {
            return;
        }
        pausePlayback();

        // save progress
        if (!skipProgressReport) {
            callback.saveProgress(currentCourse, player.getCurrentPosition() / 1000);
        }
        // show end dialog
        if (!isLocalPlay && !skipProgressReport) {
            showEndDialog();
        }
    }

    /**
     * The first time the menu is built with more than one definition, index 1 becomes the default;
     * later rebuilds keep the index the user chose.
     */
    private boolean isDefaultDefinitionPending = true;

    private void setupDefinitionMenu() {
        if (definitions.size() > 1 && isDefaultDefinitionPending) {
            definitionIndex = 1;
            isDefaultDefinitionPending = false;
        }

        // create the video quality selection menu
        definitionPopup = new PopupOptionMenu(context, R.drawable.cc_popup,
                definitionIndex);
        definitionNames = new String[0];
        // A zero-length typed array makes toArray allocate a String array; popup indexes refer to
        // this array, in the key set's iteration order.
        definitionNames = definitions.keySet().toArray(definitionNames);
        definitionPopup.addItems(definitionNames);

        definitionPopup.setOnOptionSelectListener(new PopupOptionMenu.OnOptionSelectListener() {

            @Override
            public void onOptionSelected(int idx) {
                try {
                    definitionIndex = idx;
                    definitionText.setText(definitionNames[idx]);

                    // Auto-unboxes the id stored for the chosen name.
                    int defId = definitions.get(definitionNames[idx]);

                    // Captures the position and the play state before the reset, so onPrepared can
                    // seek back and resume or stay paused.
                    if (isPrepared) {
                        resumePosition = player.getCurrentPosition();
                        if (player.isPlaying()) {
                            autoPlay = true;
                        } else {
                            autoPlay = false;
                        }
                    }
                    setControlsVisible(View.GONE, false);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    // The reset clears the current source before the new definition is set; the
                    // spinner shown above stays up until it is hidden after preparation or a seek.
                    player.reset();
                    player.setDefinition(context, defId);
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }

    private int resumePosition = 0;
    private boolean skipProgressReport = false;

    /**
     * Does nothing when the player is null, the duration is not yet known (0 or less), or the
     * controls are locked. The chapter list is hidden along with the controls but never reopened
     * here.
     */
    private void setControlsVisible(final int visibility, boolean isControlsShown) {
        if (player == null || player.getDuration() <= 0
                || isLocked) {
            return;
        }

        if (isFullScreen)
            topLayout.setVisibility(visibility);

        if(visibility == GONE){
            chapterListView.setVisibility(visibility);
        }

        // The parameter shadows the field, so this. is needed to store it.
        this.isControlsShown = isControlsShown;
        bottomLayout.setVisibility(visibility);
    }

    public void setVideoExamList(ArrayList<VideoExamPoint> examList) {
        this.examPoints = examList;
    }

    public void setSrtMap(TreeMap srtMap) {
        this.srtMap = srtMap;

        if (this.srtMap == null || this.srtMap.size() == 0) {
            srtToggle.setVisibility(View.GONE);
        } else {
            srtToggle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every position so the next section starts from the beginning rather than from where
     * this video stopped.
     */
    class NextSectionListener implements OnClickListener {
        private android.support.v7.app.AlertDialog dialog;

        public NextSectionListener(android.support.v7.app.AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            dialog.dismiss();
            isPrepared = false;

            lastPlayPosition = 0;
            resumePosition = 0;
            prepareForSwitch();
            // autoPlay is cleared after prepareForSwitch, which may have set it. The next video
            // therefore starts by default.
            autoPlay = null;
            callback.onNextSection(currentCourse);
        }
    }

    class ReplayListener implements View.OnClickListener {
        private android.support.v7.app.AlertDialog dialog;

        public ReplayListener(android.support.v7.app.AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            player.seekTo(0);
            // Waits one second after seeking to 0 before starting, and checks the player first
            // because it is read again when the timer fires.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (player != null) {
                                lastPlayPosition = 0;
                                startPlayback();
                            }
                        }
                    });
        }
    }

    private void showEndDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View endView = inflater.inflate(R.layout.dialog_video_end, null);
        TextView tvReplay = (TextView) endView.findViewById(R.id.tv_replay);
        TextView tvNextSection = (TextView) endView.findViewById(R.id.tv_next_section);

        // The dialog is shown before its buttons get listeners; each listener dismisses it first.
        final android.support.v7.app.AlertDialog dialog = DialogUtils.createVideoFinishedDialog(context)
                .setView(endView).show();

        tvReplay.setOnClickListener(new ReplayListener(dialog));
        tvNextSection.setOnClickListener(new NextSectionListener(dialog));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every view bound in bindListeners except the seek bar and the
        // chapter list ends up here.
        switch (v.getId()) {
            case R.id.tvDefinition:
                if (definitionPopup != null) {
                    definitionPopup.show(v);
                }
                // The analytics event is sent even when the definition menu does not exist yet.
                MobclickAgent.onEvent(context, CountEvents.videoDefinition);
                break;
            case R.id.tvChapter:
                if(chapterListView.getVisibility()==View.VISIBLE){
                    chapterListView.setVisibility(View.GONE);
                }else{
                    // The chapter list opens only while the video is playing; a second click
                    // closes it whatever the play state.
                    if(player.isPlaying()){
                        chapterListView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tvVideoName:
            case R.id.fullScreenBack:
                callback.onBack();
                break;
            case R.id.btnAddNote:
                // currentCourse must have been set with setCourseBean; adding a note then flips
                // playback, pausing it if it was playing.
                callback.onAddNote(currentCourse.getChapterId(), currentCourse.getSectionId());
                togglePlayback();
                break;
            case R.id.btnResize:
                callback.onResize();
                break;
            case R.id.btnPlay:
                if (isPrepared) {

                    // A stopped local video is prepared again synchronously before the toggle
                    // starts it.
                    if (isLocalPlay && !player.isPlaying()) {
                        try {
                            player.prepare();
                        } catch (IllegalArgumentException e) {
                            Log.e("player error", e.getMessage());
                        } catch (SecurityException e) {
                            Log.e("player error", e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e("player error", "" + e);
                        } catch (IOException e) {
                            Log.e("player error", "" + e);
                        }
                    }

                    togglePlayback();
                }
                break;
            case R.id.ivSrtToggle:
                toggleSrt();
                break;
            case R.id.layoutLock:
                if (isLocked) {
                    // unlock
                    unlockControls();
                    lockButton.setImageResource(R.drawable.video_lock_release);
                } else {
                    lockControls();
                    lockButton.setImageResource(R.drawable.video_lock);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs again each time the surface is recreated, so listeners and display are reattached.
     * prepareAsync runs only after surfaceDestroyed set needsPrepare, and the first preparation is
     * not started here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (player != null) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(this);
                player.setOnPreparedListener(this);
                player.setOnSeekCompleteListener(this);
                player.setOnCompletionListener(this);

                player.setDisplay(holder);
                if (needsPrepare) {

                    if (isLocalPlay) {

                    } else {
                    }
                    player.prepareAsync();
                }
            }
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Fixes the surface buffer to the size reported for the surface.
        holder.setFixedSize(width, height);
    }

    /**
     * Saves the position only if the player was prepared, then marks needsPrepare so the next
     * surfaceCreated prepares again and onPrepared seeks back.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            if (isPrepared) {
                resumePosition = player.getCurrentPosition();
            }
            isPrepared = false;
            needsPrepare = true;
            player.stop();
            player.reset();
        }
    }

    /**
     * Decides from the player's own state, not from isPausedByUser.
     */
    private void togglePlayback() {
        boolean isPlaying = player.isPlaying();
        if (isPlaying) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        player.start();
        playButton.setImageResource(R.drawable.cc_btn_pause);
    }

    /**
     * Every pause also saves the position in seconds unless progress reporting is skipped.
     */
    private void pausePlayback() {
        player.pause();
        playButton.setImageResource(R.drawable.btn_play);

        if (!skipProgressReport) {
            callback.saveProgress(currentCourse, player.getCurrentPosition() / 1000);
        }
    }

    /**
     * Replaces any earlier monitor so only one polling timer runs.
     */
    private void startNetworkMonitor() {
        if (networkSubscription != null) {
            networkSubscription.unsubscribe();
        }
        // Without observeOn, Observable.interval runs on the computation scheduler, so
        // isNetworkAvailable is written off the main thread and read on it.
        networkSubscription = Observable.interval(0, 20, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Logger.logDebug("onNetworkSubscription", "-----" + aLong);
                        ConnectivityManager manager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = manager.getActiveNetworkInfo();
                        if (info != null && info.isAvailable()) {
                            isNetworkAvailable = true;
                        } else {
                            isNetworkAvailable = false;
                        }
                    }
                });
    }

    private void stopVideoSubscription() {
        if (videoSubscription != null) {
            videoSubscription.unsubscribe();
            Logger.logDebug("unSubscribeOnVideo.unsubscribe()", "-----unsubscribe");
        }
    }

    private float dragStart;
    private float dragOffset;

    /**
     * Every event goes to the gesture detector first. When prepared and unlocked, ACTION_DOWN
     * records the drag start that onSeek offsets from. Returning true keeps the move and up events
     * coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (isPrepared && !isLocked) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragStart = player.getCurrentPosition();
                    dragOffset = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    hidePrompt();
                    break;
            }
        }
        return true;
    }

    /**
     * Saves the play state in autoPlay, hides the controls, resets the player and stops the
     * progress timer, so no progress is saved for the old video during the switch.
     */
    private void prepareForSwitch() {
        // clear srt content
        srtMap = null;
        if (isPrepared) {
            if (player.isPlaying()) {
                autoPlay = true;
            } else {
                autoPlay = false;
            }
        }
        setControlsVisible(View.GONE, false);
        player.reset();
        stopVideoSubscription();
    }


    /**
     * Switches only between VISIBLE and GONE; an INVISIBLE label is left as it is.
     */
    private void toggleSrt() {
        if (srtText.getVisibility() == View.VISIBLE) {
            srtText.setVisibility(View.GONE);
            srtToggle.setImageResource(R.drawable.iv_srt_off);
        } else if (srtText.getVisibility() == View.GONE) {
            srtText.setVisibility(View.VISIBLE);
            srtToggle.setImageResource(R.drawable.iv_srt_on);
        }
    }

    /**
     * Hides first and locks afterwards, because setControlsVisible does nothing once isLocked is
     * true.
     */
    private void lockControls() {
        setControlsVisible(View.GONE, false);
        isLocked = true;
    }

    /**
     * Unlocks first for the same reason, so the show call is not ignored.
     */
    private void unlockControls() {
        isLocked = false;
        setControlsVisible(View.VISIBLE, true);
    }

    private void hidePrompt() {
        promptLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Hides the spinner shown by a seek bar seek or a definition switch.
        bufferProgressBar.setVisibility(View.GONE);
    }

    public void setCCVideoCallback(CCVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Although declared late, these initializers run before the constructor body, like every field
     * initializer.
     */
    private boolean isControlsShown = false;
    private int definitionIndex = 0;

    public interface PlaybackObserver {
    }


    /**
     * Progress values are whole seconds; reportStage receives stage 1 or 2 with the course id.
     */
    public interface CCVideoCallback {

        public void saveProgress(CourseChapterBean course, int progress);

        public void reportStage(int stage, int courseId);

        public void onBack();

        public void onNextSection(CourseChapterBean currentCourse);

        public void onOpenCourseware(CourseChapterBean bean);

        public void onChapterSelected(CourseChapterBean chapterBean, ArrayList<CourseChapterBean> clist);

        public void onResize();

        public void onAddNote(int chapterId, int sectionId);
    }
}
