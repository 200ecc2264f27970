/*
 * Embeds a video player view that inflates a SurfaceView with overlay controls, drives a
 * DWMediaPlayer and reports viewing events to a host-supplied PlayerCallback. The host sets the
 * callback, calls playVideo to create the player and start the one-second progress timer, then
 * supplies a source through playChapter, playVideoById or playFileUrl. surfaceCreated attaches the
 * display and listeners, and onPrepared starts playback, restores any saved position, builds the
 * definition menu and schedules play-time reports. Each progress tick moves the bars, opens
 * exam-point dialogs and updates subtitles on the main thread. The flags prepared, resumePlaying,
 * pendingResume and needResumeOnSurface carry playback state across pauses, surface loss and
 * definition or chapter switches.
 */
package cn.valmetia.widget.ccvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import cn.valmetia.bean.video.SrtBean;
import cn.valmetia.bean.video.VideoExamPoint;
import cn.valmetia.course.chapter.FullscreenChapterAdapter;
import cn.valmetia.util.DateUtils;
import cn.valmetia.util.Logger;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.widget.JxTxWebView;
import cn.valmetia.widget.ccvideo.answer.ExamChoiceView;
import cn.valmetia.widget.ccvideo.answer.ExamEssayView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hb.views.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Registers itself as the surface callback in bindListeners and as the media listener set in
 * surfaceCreated; playVideo attaches only the error listener.
 */
public class CCVideoLayout extends RelativeLayout
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        SurfaceHolder.Callback, View.OnClickListener {

    // Handlers
    private Handler progressHandler;
    /**
     * Created by initRecordHandler inside playVideo, not in the constructor, so record messages
     * can only be handled after playVideo has run.
     */
    private Handler recordHandler;

    // Timers and tasks
    private Timer progressTimer = new Timer();
    /**
     * Runs the 20-second recordTask; release cancels it and sets it to null.
     */
    private Timer recordTimer = new Timer();
    /**
     * Built in initHandlers and scheduled by playVideo; java.util.Timer accepts a given task only
     * once, so a second playVideo on the same view throws IllegalStateException.
     */
    private TimerTask progressTask;
    /**
     * Shares progressTimer's thread with progressTask and writes networkAvailable from that
     * thread.
     */
    private TimerTask networkTask;
    private TimerTask recordTask;

    // Player
    private DWMediaPlayer player;
    /**
     * True from onPrepared until a reset; it gates progress messages, the play button,
     * definition-state capture and touch handling.
     */
    private boolean prepared;

    // Adapter
    private FullscreenChapterAdapter chapterAdapter;

    // Gesture handling
    private GestureDetector gestureDetector;
    /**
     * Serves as the GestureDetector listener and turns scrolls and taps into gestureCallback
     * calls; it also receives the prompt layout.
     */
    private VideoGestureHandler gestureController;

    // Callback
    private PlayerCallback callback;
    /**
     * Passed to every exam answer view, so all answers go through one path that reads
     * currentExamPoint.
     */
    private AnswerListener answerListener = new AnswerListener() {
        @Override
        public void onAnswerSelected(String userAnswer) {
            // currentExamPoint was set by showExamPoints just before the dialog that produced this
            // answer was shown.
            callback.onExamAnswered(
                    userAnswer,
                    currentExamPoint.getId(),
                    currentExamPoint.getQuestion_id(),
                    currentExamPoint.getType()
            );
            // The exam dialog paused playback, so toggling here resumes it.
            togglePlayPause();
        }
    };

    /**
     * Turns horizontal drags into live seeks and taps into showing or hiding the controls.
     */
    private VideoGestureHandler.GestureCallback gestureCallback = new VideoGestureHandler.GestureCallback() {
        @Override
        public void onSeek(float distance) {
            // With forceWatch on, every drag only shows a long toast and never seeks.
            if (!forceWatch) {
                if (!controlsVisible) {
                    setControlsVisible(View.VISIBLE, true);
                }
                // Reset to 0 on each ACTION_DOWN in onTouchEvent, so this sums the distances of
                // the current drag only.
                accumulatedScroll += distance;

                // Millisecond duration as a float, so the scaling below is not truncated by
                // integer division.
                float duration = player.getDuration();
                float screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth() * 0.75f;
                // A drag of 0.75 of the screen width spans the whole video. Example: width 1080
                // gives 810, duration 600000, base 120000, accumulated -81: 120000 + 81 * 600000 /
                // 810 = 180000 ms.
                float targetPosition = scrollBasePosition - accumulatedScroll * duration / screenWidth;

                // Clamps the target into 0..duration, so an overshooting drag stops at the start
                // or the end.
                if (targetPosition < 0) {
                    targetPosition = 0;
                } else if (targetPosition > duration) {
                    targetPosition = duration;
                }

                // Seeks on every scroll step, not on release.
                player.seekTo((int) targetPosition);
                playDurationText.setText(DateUtils.formatDuration((int) targetPosition));

                // Example: with a seek bar max of 1000, 180000 * 1000 / 600000 = 300.
                int currentProgress = (int) (targetPosition * seekBar.getMax() / duration);
                seekBar.setProgress(currentProgress);
            } else {
                ToastUtils.showLongToast("教师设置此课程视频，强制观看，第一遍观看不能拖动视频");
            }
        }

        @Override
        public void onTap() {
            // Each tap flips both the bars' visibility and the controlsVisible flag.
            if (controlsVisible) {
                setControlsVisible(View.GONE, false);
            } else {
                setControlsVisible(View.VISIBLE, true);
            }
        }
    };

    // Chapter data
    private CourseChapterBean currentChapter;
    private ArrayList<CourseChapterBean> chapterList;
    /**
     * Three states: null means no choice is saved and onPrepared plays; true or false is the play
     * state captured before a pause, switch or definition change.
     */
    private Boolean resumePlaying;
    /**
     * While true, setControlsVisible does nothing and gestures stay off.
     */
    private boolean locked;

    // Exam data
    private VideoExamPoint currentExamPoint;
    private ArrayList<VideoExamPoint> examPoints;
    /**
     * Raw map read by updateSrtText, which casts keys to Integer and values to SrtBean.
     */
    private TreeMap srtMap;

    // State flags
    private boolean localPlay;
    /**
     * Kept so surfaceCreated can set the data source again after the surface is lost and the
     * player reset.
     */
    private String localFilePath;
    /**
     * The what value recordTask sends and recordHandler accepts.
     */
    private int recordMessageWhat = 1;
    /**
     * Set when onPause arrives before preparation ends; it stops onPrepared from autoplaying until
     * onResume clears it.
     */
    private boolean pendingResume = false;
    /**
     * Set by surfaceDestroyed so that the next surfaceCreated prepares the player again.
     */
    private boolean needResumeOnSurface = false;
    /**
     * When true, setControlsVisible also toggles the top bar.
     */
    private boolean fullScreen = false;
    /**
     * Set by playVideoById and playFileUrl; it suppresses play-time reports, the replay dialog and
     * the note button.
     */
    private boolean playInfoMode = false;
    private boolean controlsVisible = false;
    /**
     * Refreshed every 600 ms on the timer thread; seek-bar seeks for remote video are ignored
     * while it is false.
     */
    private boolean networkAvailable = true;
    /**
     * Makes the index-1 default definition apply only to the first prepared video.
     */
    private boolean firstDefinition = true;
    private boolean forceWatch;

    // Video position tracking
    private int resumePosition = 0;
    /**
     * Index highlighted in the definition popup; it becomes 1 on the first video with more than
     * one definition.
     */
    private int selectedDefinitionIndex = 0;
    /**
     * Running sum of drag distances since ACTION_DOWN.
     */
    private float accumulatedScroll;
    /**
     * Playback position in ms captured on ACTION_DOWN; drags are measured from it.
     */
    private float scrollBasePosition;
    /**
     * Last position sampled by the progress handler; onCompletion uses it to confirm that playback
     * really reached the end.
     */
    private int lastPosition;

    // UI Elements
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ProgressBar bufferProgress;
    private ProgressBar secondaryProgress;
    private SeekBar seekBar;

    // Controls
    private ImageView playButton;
    private ImageView resizeButton;
    private ImageView fullScreenBack;
    private ImageView lockButton;
    private ImageView addNoteButton;
    private ImageView batteryIcon;
    private ImageView srtToggle;

    // Info displays
    private TextView definitionText;
    private TextView chapterText;
    private TextView playDurationText;
    private TextView videoDurationText;
    private TextView videoNameText;
    private TextView timeText;
    private TextView networkLabel;
    private TextView srtText;

    // Layouts
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout videoPromptLayout;
    private RelativeLayout lockLayout;

    // Data collections
    private Map<String, Integer> definitions;
    /**
     * Filled from the definitions key set in showDefinitionPopup; indexes match the popup items.
     */
    private String[] definitionNames;
    private Integer[] definitionValues;
    /**
     * Rebuilt on every prepare that reports definitions; it stays null for local files, so the
     * definition text must not be clicked before then.
     */
    private PopupOptionMenu definitionPopup;

    // Web view for exams
    private JxTxWebView examWebView;

    /**
     * Held for inflating, system services, receivers and dialogs.
     */
    private Context context;

    /**
     * Only this constructor builds the view. Views are inflated before listeners bind to them, and
     * the network monitor always starts here because localPlay is still false.
     */
    public CCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
        initViews();
        bindListeners();
        checkNetworkOnStart();
        initChapterAdapter();
    }

    /**
     * Only calls super, so every view field stays null and the layout is never inflated.
     */
    public CCVideoLayout(Context context) {
        super(context);
    }

    /**
     * Same as the one-argument constructor: no inflation and no binding.
     */
    public CCVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gives the adapter a non-null list before any chapters arrive.
     */
    private void initData() {
        chapterList = new ArrayList<>();
    }

    /**
     * Looks up every child view, sets up the surface and gesture handling, and prepares the
     * progress handler and task without scheduling them.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.jx_media_play_layout, this);

        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        playButton = (ImageView) findViewById(R.id.btnPlay);
        resizeButton = (ImageView) findViewById(R.id.btnResize);
        fullScreenBack = (ImageView) findViewById(R.id.fullScreenBack);
        bufferProgress = (ProgressBar) findViewById(R.id.bufferProgressBar);
        definitionText = (TextView) findViewById(R.id.tvDefinition);
        chapterText = (TextView) findViewById(R.id.tvChapter);
        srtToggle = (ImageView) findViewById(R.id.ivSrtToggle);
        timeText = (TextView) findViewById(R.id.tvTime);
        networkLabel = (TextView) findViewById(R.id.tvNetwork);
        batteryIcon = (ImageView) findViewById(R.id.ivBattery);
        lockLayout = (RelativeLayout) findViewById(R.id.layoutLock);
        lockButton = (ImageView) findViewById(R.id.btnLock);
        addNoteButton = (ImageView) findViewById(R.id.btnAddNote);

        playDurationText = (TextView) findViewById(R.id.playDuration);
        videoDurationText = (TextView) findViewById(R.id.videoDuration);
        // Both time labels start at a formatted zero until the first tick or prepare.
        playDurationText.setText(DateUtils.formatDuration(0));
        videoDurationText.setText(DateUtils.formatDuration(0));

        videoNameText = (TextView) findViewById(R.id.tvVideoName);
        srtText = (TextView) findViewById(R.id.tv_srt);
        seekBar = (SeekBar) findViewById(R.id.skbProgress1);
        secondaryProgress = (ProgressBar) findViewById(R.id.skbProgress2);
        videoPromptLayout = (RelativeLayout) findViewById(R.id.layoutVideoPrompt);

        topLayout = (RelativeLayout) findViewById(R.id.playerTopLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        // chapterListView is declared further down but must be assigned here, before bindListeners
        // and initChapterAdapter use it.
        chapterListView = (PinnedSectionListView) findViewById(R.id.listview);

        surfaceHolder = surfaceView.getHolder();
        // Sets the holder to the push-buffer type, so the media player supplies the frames.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        gestureController = new VideoGestureHandler(context, videoPromptLayout);
        gestureDetector = new GestureDetector(context, gestureController);

        // Creates the handler on the constructing thread, the UI thread for an inflated view, so
        // progress messages run there.
        initHandlers();
        initTimeAndNetwork();
    }

    private void initTimeAndNetwork() {
        // Shows the wall clock, which the progress handler refreshes every second.
        timeText.setText("" + DateUtils.formatNow("HH:mm:ss"));
        networkLabel.setText(NetworkUtils.getNetworkType());
    }

    private void bindListeners() {
        definitionText.setOnClickListener(this);
        chapterText.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        srtToggle.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullScreenBack.setOnClickListener(this);
        videoNameText.setOnClickListener(this);
        // Makes surfaceCreated, surfaceChanged and surfaceDestroyed reach this view.
        surfaceHolder.addCallback(this);
        resizeButton.setOnClickListener(this);
        addNoteButton.setOnClickListener(this);
        gestureController.setGestureListener(gestureCallback);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        chapterListView.setOnItemClickListener(chapterItemListener);
    }

    private void checkNetworkOnStart() {
        // At construction localPlay is still false, so this branch always runs.
        if (!localPlay) {
            startNetworkMonitor();
        }
    }

    private PinnedSectionListView chapterListView;

    private void initChapterAdapter() {
        // The adapter starts with the empty list from initData; setChapterList swaps in real
        // items.
        chapterAdapter = new FullscreenChapterAdapter(context, this.chapterList);
        chapterListView.setAdapter(chapterAdapter);
    }

    /**
     * Called from both onResume and onPause.
     */
    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Picks the battery icon from the charging state and the raw EXTRA_LEVEL value, which is
     * treated as a percentage.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Charging shows the charging icon whatever the level; an unknown status leaves
                // the icon unchanged.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryIcon.setImageResource(R.drawable.iv_battery_charging);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    case BatteryManager.BATTERY_STATUS_FULL:
                        // Ranges are checked in order, so 50 picks the low icon, 51 to 80 the good
                        // icon and 81 to 100 the full icon.
                        if (level < 20) {
                            // Battery low
                            batteryIcon.setImageResource(R.drawable.iv_battery_warn);
                        } else if (20 <= level && level <= 50) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_low);
                        } else if (50 <= level && level <= 80) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_good);
                        } else if (level <= 100) {
                            batteryIcon.setImageResource(R.drawable.iv_battery_full);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The handler reads the player on the main thread; the task only posts to it from the timer
     * thread.
     */
    private void initHandlers() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (player != null) {
                    int position = player.getCurrentPosition();
                    // Saved for onCompletion's end-of-video check.
                    lastPosition = position;
                    int duration = player.getDuration();
                    timeText.setText("" + DateUtils.formatNow("HH:mm:ss"));
                    // Skipped while the duration is unknown or 0, which avoids dividing by zero.
                    if (duration > 0) {
                        // Example: position 30000, max 1000, duration 600000 gives 30000 * 1000 /
                        // 600000 = 50.
                        long progress = position * seekBar.getMax() / duration;
                        playDurationText.setText(DateUtils.formatDuration(player.getCurrentPosition()));
                        seekBar.setProgress((int) progress);
                        // The secondary bar mirrors the seek bar and is the one shown when
                        // forceWatch hides seeking.
                        secondaryProgress.setProgress((int) progress);
                    }
                    // Exam points and subtitles update only while playing; exam points get whole
                    // seconds, so a point fires on the tick that falls in its second.
                    if (player.isPlaying()) {
                        showExamPoints(player.getCurrentPosition() / 1000);
                        if (srtMap != null) {
                            updateSrtText(player.getCurrentPosition());
                        }
                    }
                }
            }
        };

        progressTask = new TimerTask() {
            @Override
            public void run() {
                // No messages are posted before onPrepared or after a reset.
                if (prepared) {
                    progressHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * Turns each record message into a seconds report unless playInfoMode is set.
     */
    private void initRecordHandler() {
        recordHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == recordMessageWhat && !playInfoMode) {
                    callback.onPlayTimeRecorded(currentChapter, player.getCurrentPosition() / 1000);
                }
                // Passes the message on to the base Handler after the report.
                super.handleMessage(message);
            }
        };
    }

    public void setVideoTitle(String title) {
        videoNameText.setText(title);
    }

    public void setVideoForceWatch(boolean forceWatch) {
        this.forceWatch = forceWatch;
    }

    /**
     * A null or empty list only hides the chapter button and keeps the old list and adapter items.
     */
    public void setChapterList(ArrayList<CourseChapterBean> list) {
        if (list == null || list.size() == 0) {
            chapterText.setVisibility(GONE);
        } else {
            chapterList = list;
            chapterAdapter.setItems(this.chapterList);
            chapterAdapter.notifyDataSetChanged();
            chapterText.setVisibility(VISIBLE);
        }
    }

    public void hideChapterList() {
        chapterListView.setVisibility(GONE);
    }

    private void cancelRecordTask() {
        if (recordTask != null) {
            recordTask.cancel();
        }
    }

    /**
     * Sets the chapter that play-time, note and completion reports refer to.
     */
    public void setCourseBean(CourseChapterBean bean) {
        this.currentChapter = bean;
    }

    /**
     * Creates a fresh player and starts the progress timer. A data source is set here only for a
     * local file that exists on mounted storage; remote sources come from playChapter,
     * playVideoById or playFileUrl.
     */
    public void playVideo(String title, boolean isLocal, String filePath) {
        localPlay = isLocal;
        localFilePath = filePath;
        progressTimer.schedule(progressTask, 0, 1000);
        // Must run before any onPrepared, because recordTask posts to this handler.
        initRecordHandler();
        if (isLocal) {
            // Local playback is treated as full screen and hides the definition, chapter and note
            // controls.
            fullScreen = true;
            definitionText.setVisibility(GONE);
            chapterText.setVisibility(GONE);
            addNoteButton.setVisibility(GONE);
        }

        gestureController.setGestureEnabled(true);
        // Cleared because the new player has not been prepared yet.
        prepared = false;
        player = new DWMediaPlayer();
        player.reset();
        player.setOnErrorListener(this);
        videoNameText.setText(title);
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                if (isLocal && new File(filePath).exists()) {
                    player.setDataSource(filePath);
                    // Reveals the top bar, time labels and lock for local playback before
                    // preparation finishes.
                    showFullControls();
                    player.prepareAsync();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Reports every error as unhandled, without logging or UI.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // Autoplays unless onPause came first or the last saved state was paused.
        if (!pendingResume && (resumePlaying == null || resumePlaying)) {
            startPlayback();
        }

        // Restores the position saved by a definition change or surface loss; prepareForSwitch
        // sets it to 0 so a new chapter starts at the beginning.
        if (resumePosition > 0) {
            player.seekTo(resumePosition);
        }

        definitions = player.getDefinitions();
        // The definition popup is built only for remote video that reports definitions.
        if (!localPlay && definitions != null) {
            showDefinitionPopup();
        }

        // Waits 1000 ms on Lollipop and later, otherwise 200 ms, before checking whether frames
        // are playing.
        int delay = 200;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delay = 1000;
        }

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                // The spinner and opaque background are cleared only if playback has started by
                // then; the check is not posted again.
                if (player != null && prepared && player.isPlaying()) {
                    bufferProgress.setVisibility(GONE);
                    surfaceView.setBackgroundColor(Color.TRANSPARENT);
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.postDelayed(runnable, delay);
        videoDurationText.setText(DateUtils.formatDuration(player.getDuration()));

        // Reports play time every 20 s while playing. Each prepare schedules a new task, and
        // prepareForSwitch cancels the old one.
        recordTask = new TimerTask() {
            @Override
            public void run() {
                if (player.isPlaying()) {
                    recordHandler.sendEmptyMessage(recordMessageWhat);
                }
            }
        };
        // Fires immediately, then every 20000 ms.
        recordTimer.schedule(recordTask, 0, 20000);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The completion is accepted only if the last sampled position was within 2 s of the end.
        // Example: duration 300500 gives 300 and lastPosition 298900 gives 298, a difference of 2,
        // so it counts.
        Logger.logDebug("video on end==MediaPlayer onCompletion");
        chapterListView.setVisibility(GONE);
        // lastPosition 0 means no tick sampled playback, so the event is ignored.
        if (lastPosition != 0 && player.getDuration() / 1000 != 0 && player.getDuration() > 0
                && Math.abs((player.getDuration() / 1000) - (lastPosition / 1000)) <= 2) {
            pausePlayback();
            if (!playInfoMode) {
                callback.onPlayTimeRecorded(currentChapter, player.getCurrentPosition() / 1000);
            }
            if (!localPlay && !playInfoMode) {
                // The replay dialog and the completion report run only for remote chapter
                // playback.
                showReplayDialog();
                callback.onChapterCompleted(currentChapter);
            }
        }
    }

    /**
     * Builds the popup from the current definitions; names are looked up with definitions.get, so
     * the values array is not used for the lookup.
     */
    private void showDefinitionPopup() {
        // On the first video with more than one definition, selects the second entry.
        if (definitions.size() > 1 && firstDefinition) {
            selectedDefinitionIndex = 1;
            firstDefinition = false;
        }

        definitionPopup = new PopupOptionMenu(context, R.drawable.cc_popup,
                selectedDefinitionIndex);
        definitionNames = new String[]{};
        definitionValues = new Integer[]{};
        // Converting into an empty array makes toArray allocate a new array of the right size.
        definitionNames = definitions.keySet().toArray(definitionNames);
        definitionPopup.addItems(definitions.keySet().toArray(definitionNames));
        definitionPopup.setValues(definitions.values().toArray(definitionValues));
        definitionPopup.setOnOptionSelectListener(new PopupOptionMenu.OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int index) {
                // Captures position and play state while prepared, shows the spinner, resets, and
                // hands the chosen value to setDefinition; onPrepared then restores resumePosition
                // and resumePlaying.
                try {
                    selectedDefinitionIndex = index;
                    definitionText.setText(definitionNames[index]);
                    // Auto-unboxing; the name comes from the same key set, so the lookup finds a
                    // value.
                    int value = definitions.get(definitionNames[index]);

                    if (prepared) {
                        resumePosition = player.getCurrentPosition();
                        if (player.isPlaying()) {
                            resumePlaying = true;
                        } else {
                            resumePlaying = false;
                        }
                    }

                    setControlsVisible(View.GONE, false);
                    bufferProgress.setVisibility(VISIBLE);
                    player.reset();
                    prepared = false;
                    player.setDefinition(context, value);
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing while locked or before a positive duration is known. The second argument
     * becomes controlsVisible, and the chapter list is only ever hidden here, never shown.
     */
    private void setControlsVisible(int visibility, boolean level) {
        if (player != null && player.getDuration() > 0 && !locked) {
            if (fullScreen) {
                topLayout.setVisibility(visibility);
            }
            if (visibility == GONE) {
                chapterListView.setVisibility(visibility);
            }
            this.controlsVisible = level;
            bottomLayout.setVisibility(visibility);
        }
    }

    public void setVideoExamList(ArrayList<VideoExamPoint> list) {
        examPoints = list;
    }

    /**
     * A null or empty map hides the subtitle toggle.
     */
    public void setSrtMap(TreeMap map) {
        srtMap = map;
        if (srtMap == null || srtMap.size() == 0) {
            srtToggle.setVisibility(GONE);
        } else {
            srtToggle.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives the surface an opaque color and shows the spinner until onPrepared's delayed check
     * clears them.
     */
    public void setVideoLoading(int backgroundColor) {
        surfaceView.setBackgroundColor(backgroundColor);
        bufferProgress.setVisibility(VISIBLE);
    }

    /**
     * Inflates the end-of-video choices and wires each button to the shown dialog so it can
     * dismiss it.
     */
    private void showReplayDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_video_end, null);
        TextView replayView = (TextView) dialogView.findViewById(R.id.tv_replay);
        TextView nextSectionView = (TextView) dialogView.findViewById(R.id.tv_next_section);

        AlertDialog dialog = DialogUtils.createVideoFinishedDialog(context)
                .setView(dialogView)
                .show();

        replayView.setOnClickListener(new ReplayListener(dialog));
        nextSectionView.setOnClickListener(new NextSectionListener(dialog));
    }

    /**
     * Cancelling an exam dialog resumes the playback that showExamPoints paused.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            togglePlayPause();
        }
    };

    /**
     * Compares the second value from the progress tick with each point's time. A point fires once
     * because it is marked read; choice types 1 and 3 use ExamChoiceView and type 2 uses
     * ExamEssayView.
     */
    private void showExamPoints(int progress) {
        if (examPoints != null) {
            for (int i = 0; i < examPoints.size(); i++) {
                VideoExamPoint examPoint = examPoints.get(i);
                if (progress == examPoint.getPointer_time()) {
                    if (!examPoint.isRead()) {
                        View dialogView = LayoutInflater.from(context).inflate(
                                R.layout.dialog_exam_title, null);

                        if (examPoint.getType() == 1 || examPoint.getType() == 3
                                || examPoint.getType() == 4 || examPoint.getType() == 2) {
                            LinearLayout layoutWebView = (LinearLayout) dialogView
                                    .findViewById(R.id.layoutWebView);
                            // Builds a new web view for each dialog, because a view can belong to
                            // only one parent.
                            initExamWebView();
                            examWebView.loadContent(examPoint.getStem());
                            layoutWebView.addView(examWebView);
                        }

                        if (examPoint.getType() == 1) {
                            currentExamPoint = examPoint;
                            DialogUtils.createAnswerDialog(context,
                                            examPoint.getMetasArray(),
                                            cancelListener,
                                            new ExamChoiceView(currentExamPoint.getType(), answerListener))
                                    .setCustomTitle(dialogView)
                                    .show();
                        } else if (examPoint.getType() == 3) {
                            currentExamPoint = examPoint;
                            DialogUtils.createAnswerDialog(context,
                                    examPoint.getMetasArray(), cancelListener,
                                    new ExamChoiceView(currentExamPoint.getType(), answerListener))
                                    .setCustomTitle(dialogView)
                                    .show();
                        } else if (examPoint.getType() == 4) {
                        } else if (examPoint.getType() == 2) {
                            currentExamPoint = examPoint;
                            DialogUtils.createAnswerDialogDefault(context,
                                            examPoint.getMetasArray(), cancelListener,
                                            new ExamEssayView(answerListener))
                                    .setCustomTitle(dialogView)
                                    .show();
                        }

                        // Pauses once the dialog is shown; pausePlayback also reports play time.
                        pausePlayback();
                        examPoint.setRead(true);
                    }
                }
            }
        }
    }

    /**
     * Scans entries in key order and shows the first whose begin and end strictly enclose the
     * time. Every non-matching entry checked first clears the text, so the text is empty when none
     * matches. Example: an entry with times 1000 to 4000 shows at 2500 but not at 1000.
     */
    private void updateSrtText(int currentTime) {
        SrtBean srtBean = null;
        Set keys = srtMap.keySet();
        Iterator itr = keys.iterator();
        Integer key = null;
        Spanned spanned = null;
        while (itr.hasNext()) {
            key = (Integer) itr.next();
            srtBean = (SrtBean) srtMap.get(key);
            if (currentTime > srtBean.getBeginTime() && currentTime < srtBean.getEndTime()) {
                spanned = Html.fromHtml(srtBean.getSrtBody());
                srtText.setText(spanned);
                break;
            }
            srtText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChapter: // Chapter list
                if (chapterListView.getVisibility() == VISIBLE) {
                    chapterListView.setVisibility(GONE);
                } else {
                    // The chapter list opens only while playing.
                    if (player.isPlaying()) {
                        chapterListView.setVisibility(VISIBLE);
                    }
                }
                break;
            case R.id.ivSrtToggle: // Srt
                toggleSrt();
                break;
            case R.id.tvDefinition: // Change definition
                // Also sends an analytics event through MobclickAgent.
                definitionPopup.show(v);
                MobclickAgent.onEvent(context, CountEvents.videoDefinition);
                break;
            case R.id.fullScreenBack: // Back
            case R.id.tvVideoName:
                callback.onBackRequested();
                break;
            case R.id.btnPlay: // Pause/Play
                if (prepared) {
                    // A paused local player is prepared again synchronously, with errors logged,
                    // before toggling to play.
                    if (localPlay && !player.isPlaying()) {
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

                    togglePlayPause();
                }
                break;
            case R.id.btnAddNote: // Add note
                // Reports the chapter and section ids, then toggles, which pauses running
                // playback.
                callback.onRecordPosition(currentChapter.getChapterId(), currentChapter.getSectionId());
                togglePlayPause();
                break;
            case R.id.btnResize: // Toggle fullscreen
                callback.onResizeRequested();
                break;
            case R.id.layoutLock: // Toggle lock
                // The icon shows the state the lock has just moved into.
                if (locked) {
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
     * Attaches the listeners and the new display each time the surface appears. After a destroy,
     * needResumeOnSurface sets the local path again, since reset cleared it, and prepares.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (player != null) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(this);
                player.setOnPreparedListener(this);
                player.setOnSeekCompleteListener(this);
                player.setOnCompletionListener(this);
                player.setDisplay(surfaceHolder);
                if (needResumeOnSurface) {
                    if (localPlay) {
                        player.setDataSource(localFilePath);
                    }
                    player.prepareAsync();
                }
            }
        } catch (Exception exception) {
            Log.e("videoPlayer", "error", exception);
        }
        Log.i("videoPlayer", "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        // Fixes the buffer to the surface's new size.
        surfaceHolder.setFixedSize(width, height);
    }

    /**
     * Saves the position if prepared, then stops and resets; the surfaceCreated that follows
     * prepares again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (player != null) {
            if (prepared) {
                resumePosition = player.getCurrentPosition();
            }
            prepared = false;
            needResumeOnSurface = true;
            player.stop();
            player.reset();
        }
    }

    /**
     * Chooses the action from the player's own playing state, not from the button icon.
     */
    private void togglePlayPause() {
        if (player.isPlaying()) {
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
     * Each pause also sends a play-time report unless playInfoMode is set.
     */
    private void pausePlayback() {
        player.pause();
        playButton.setImageResource(R.drawable.btn_play);
        if (!playInfoMode) {
            callback.onPlayTimeRecorded(currentChapter, player.getCurrentPosition() / 1000);
        }
    }

    /**
     * Polls the active network and stores only whether it is available.
     */
    private void startNetworkMonitor() {
        networkTask = new TimerTask() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    networkAvailable = true;
                } else {
                    networkAvailable = false;
                }
            }
        };
        // Runs on progressTimer every 600 ms, beside the progress task.
        progressTimer.schedule(networkTask, 0, 600);
    }

    /**
     * Registers the battery receiver, then resumes playback if onPause came before preparation or
     * if playback was running when paused.
     */
    public void onResume() {
        registerBatteryReceiver();
        if (pendingResume) {
            pendingResume = false;
            if (prepared) {
                startPlayback();
            }
        } else {
            if (resumePlaying != null && resumePlaying && prepared) {
                startPlayback();
            }
        }
    }

    /**
     * Reports play time, remembers whether playback was running and pauses; if not yet prepared it
     * only sets pendingResume so onPrepared will not autoplay.
     */
    public void onPause() {
        if (prepared) {
            if (!playInfoMode) {
                callback.onPlayTimeRecorded(currentChapter, player.getCurrentPosition() / 1000);
            }
            if (player.isPlaying()) {
                resumePlaying = true;
            } else {
                resumePlaying = false;
            }
            pausePlayback();
        } else {
            pendingResume = true;
        }
        registerBatteryReceiver();
        context.unregisterReceiver(batteryReceiver);
    }

    /**
     * Cancels the timers and frees the player. Both timers stop their threads, and recordTimer
     * becomes null, so a later playVideo cannot schedule on it.
     */
    public void release() {
        progressTask.cancel();
        progressTimer.cancel();
        cancelRecordTask();
        recordTimer.cancel();
        recordTimer = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (networkTask != null) {
            networkTask.cancel();
        }
    }

    /**
     * ACTION_DOWN resets the drag sum and captures the base position for onSeek; returning true
     * keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            accumulatedScroll = 0;
            if (player != null && prepared) {
                scrollBasePosition = player.getCurrentPosition();
            }
        }
        gestureDetector.onTouchEvent(motionEvent);
        if (prepared && !locked) {
            // A finger lift hides the gesture prompt layout while prepared and unlocked.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideExamPrompt();
            }
        }
        return true;
    }

    /**
     * Any key press shows the controls once the player is prepared.
     */
    public void onKeyPress(KeyEvent event) {
        if (prepared) {
            setControlsVisible(View.VISIBLE, true);
        }
    }

    /**
     * Clears the lock and loads the chapter by video id. Under forceWatch, a status that parses to
     * anything but 2 swaps the draggable bar for the read-only one; a non-numeric status throws
     * NumberFormatException.
     */
    public void playChapter(CourseChapterBean chapter) {
        locked = false;
        this.currentChapter = chapter;
        if (forceWatch && Integer.parseInt(chapter.getStatus()) != 2) {
            seekBar.setVisibility(GONE);
            secondaryProgress.setVisibility(VISIBLE);
        } else {
            seekBar.setVisibility(VISIBLE);
            secondaryProgress.setVisibility(GONE);
        }
        bufferProgress.setVisibility(View.VISIBLE);

        player.setVideoPlayInfo(chapter.getVideo_id(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", context);
        // The normal definition is requested before preparing; the user can change it afterwards
        // through the popup.
        player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
        player.prepareAsync();
    }

    /**
     * Loads a video by id; playInfoMode then suppresses reports and the replay dialog.
     */
    public void playVideoById(String id) {
        bufferProgress.setVisibility(View.VISIBLE);
        player.setVideoPlayInfo(id, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", context);
        player.setDefaultDefinition(DWMediaPlayer.NORMAL_DEFINITION);
        player.prepareAsync();
        playInfoMode = true;
    }

    /**
     * Plays a URL with the definition, chapter and note controls hidden and reports suppressed.
     */
    public void playFileUrl(String url) {
        definitionText.setVisibility(GONE);
        chapterText.setVisibility(GONE);
        addNoteButton.setVisibility(GONE);
        bufferProgress.setVisibility(VISIBLE);
        try {
            player.setDataSource(url);
            player.prepareAsync();
            playInfoMode = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets state, attaches the surface again after the reset and loads the new chapter.
     */
    public void switchChapter(CourseChapterBean courseBean) {
        prepareForSwitch();
        player.setDisplay(surfaceHolder);
        playChapter(courseBean);
    }

    /**
     * Clears subtitles and the saved position and records the play state so onPrepared follows it.
     * It cancels the old record task so that the next onPrepared does not leave two running.
     */
    private void prepareForSwitch() {
        srtMap = null;
        srtText.setText("");
        resumePosition = 0;
        if (prepared) {
            if (player.isPlaying()) {
                resumePlaying = true;
            } else {
                resumePlaying = false;
            }
        }
        setControlsVisible(View.GONE, false);
        player.stop();
        player.reset();
        prepared = false;
        cancelRecordTask();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPlaying() {
        // Returns exactly player.isPlaying().
        return player.isPlaying() ? player.isPlaying() : false;
    }

    /**
     * Toggles only between VISIBLE and GONE; an INVISIBLE subtitle view is left as it is.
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

    private void lockControls() {
        // Hides the controls before setting locked, because setControlsVisible does nothing once
        // locked is true.
        setControlsVisible(View.GONE, false);
        gestureController.setGestureEnabled(false);
        locked = true;
    }

    private void unlockControls() {
        // Clears locked first so that setControlsVisible can show the controls.
        locked = false;
        setControlsVisible(View.VISIBLE, true);
        gestureController.setGestureEnabled(true);
    }

    public void resetLock() {
        // Only clears the flag; controls and gestures keep their current state.
        locked = false;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        // Gestures are enabled in both cases; the flag only decides whether setControlsVisible
        // toggles the top bar.
        this.fullScreen = isFullScreen;
        if (isFullScreen) {
            gestureController.setGestureEnabled(true);
        } else {
            gestureController.setGestureEnabled(true);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void showFullControls() {
        topLayout.setVisibility(VISIBLE);
        videoDurationText.setVisibility(VISIBLE);
        playDurationText.setVisibility(VISIBLE);
        // The note button stays hidden in playInfoMode.
        if (!playInfoMode) {
            addNoteButton.setVisibility(VISIBLE);
        }
        lockLayout.setVisibility(VISIBLE);
        resizeButton.setImageResource(R.drawable.btn_video_small);
    }

    public void hideFullControls() {
        topLayout.setVisibility(GONE);
        videoDurationText.setVisibility(GONE);
        playDurationText.setVisibility(GONE);
        addNoteButton.setVisibility(GONE);
        lockLayout.setVisibility(GONE);
        resizeButton.setImageResource(R.drawable.btn_video_large);
    }

    /**
     * Converts the bar position to milliseconds while it moves and seeks only when the touch ends.
     * Example: progress 250, duration 600000, max 1000 gives 150000.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        int seek = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The spinner shown here is hidden again by onSeekComplete.
            if (networkAvailable || localPlay) {
                bufferProgress.setVisibility(VISIBLE);
                player.seekTo(seek);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // onProgressChanged also fires for the progress handler's updates, but those only
            // overwrite seek, which is applied on release.
            if (networkAvailable || localPlay) {
                int duration = player.getDuration();
                seek = progress * duration / seekBar.getMax();
            }
        }
    };

    /**
     * Must be set before playback, since reports and button handlers call it without a null check.
     */
    public void setCCVideoCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    private void hideExamPrompt() {
        videoPromptLayout.setVisibility(GONE);
    }

    /**
     * Only items of type 2 react. Resource type 2 selects the chapter, 4 leaves the resized view
     * and opens the item, 1 and 3 do nothing, and any other shows a toast; every type-2 item is
     * then highlighted.
     */
    private AdapterView.OnItemClickListener chapterItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position indexes chapterList directly.
            CourseChapterBean item = chapterList.get(position);
            if (item.getType() == 2) {
                switch (item.getResource_type()) {
                    case 1:
                    case 3:
                        break;
                    case 2:
                        callback.onChapterSelected(item, chapterList);
                        break;
                    case 4:
                        callback.onResizeRequested();
                        callback.onOtherChapterOpened(item);
                        break;
                    default:
                        ToastUtils.showShortToast(context.getResources().getString(R.string.toast_no_courseware_available));
                        break;
                }
                chapterAdapter.selectPosition(position);
            }
        }
    };

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Hides the spinner shown for a seek-bar seek.
        bufferProgress.setVisibility(GONE);
    }

    private void initExamWebView() {
        examWebView = new JxTxWebView(context);
    }

    /**
     * Moves on to the next section from the end-of-video dialog.
     */
    class NextSectionListener implements OnClickListener {
        private AlertDialog dialog;

        public NextSectionListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Clearing prepared first makes prepareForSwitch skip capturing the play state;
            // resumePlaying is then set to null so the next video autoplays.
            prepared = false;
            lastPosition = 0;
            prepareForSwitch();
            resumePlaying = null;
            callback.onNextSection(currentChapter);
        }
    }

    /**
     * Restarts the finished video from the beginning.
     */
    class ReplayListener implements OnClickListener {
        private AlertDialog dialog;

        public ReplayListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Seeks first, then starts after 1000 ms.
            player.seekTo(0);
            // Restart playback after a short delay
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (player != null) {
                        // A replay drops the forced-watch rule, so dragging is allowed, and clears
                        // lastPosition so a new end must be sampled.
                        forceWatch = false;
                        lastPosition = 0;
                        startPlayback();
                    }
                }
            }, 1000);
        }
    }

    // region ---------- Interfaces ----------

    public interface PlayerCallback {
        /**
         * Called for a type-2 item with resource type 4, after onResizeRequested.
         */
        void onOtherChapterOpened(CourseChapterBean bean);

        /**
         * Receives the chosen item and the full list it came from.
         */
        void onChapterSelected(CourseChapterBean item, ArrayList<CourseChapterBean> chapterList);

        void onNextSection(CourseChapterBean item);

        /**
         * Receives the current chapter's ids when the note button is pressed.
         */
        void onRecordPosition(int chapterId, int sectionId);

        /**
         * Called only for remote, non-playInfoMode playback that ended within 2 s of the duration.
         */
        void onChapterCompleted(CourseChapterBean bean);

        void onResizeRequested();

        void onBackRequested();

        /**
         * The position is given in whole seconds.
         */
        void onPlayTimeRecorded(CourseChapterBean chapter, int second);

        /**
         * Carries the user's answer with the exam point id, question id and type of
         * currentExamPoint.
         */
        void onExamAnswered(String answer, int examPointId, int questionId, int type);
    }

    public interface AnswerListener {
        /**
         * Called by the exam answer views with the user's answer.
         */
        void onAnswerSelected(String userAnswer);
    }

    // endregion

}
