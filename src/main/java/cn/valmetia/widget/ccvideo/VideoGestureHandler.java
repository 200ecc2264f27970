/*
 * Turns touch gestures on the video into brightness, volume and seek changes, and passes single
 * taps on. A GestureDetector drives the callbacks: onDown and onFling reset the mode for each
 * gesture, and onScroll sorts each scroll by its slope from the gesture start. It then locks the
 * gesture to vertical adjustment or horizontal seek and sends it to adjustBrightness, adjustVolume
 * or the callback's onSeek. The adjust methods change the window or the music stream directly and
 * show the prompt layout with a 0–100 progress bar.
 */
package cn.valmetia.widget.ccvideo;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.ui.activity.base.ActivityBase;

/**
 * 视频手势监听器
 * 1. 左右区域：上下滑动控支调整音量和亮度
 * 2. 视频区域内：左右滑动修改进度
 * 3. 单击：回调监听器
 */
public class VideoGestureHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * gestureMode is fixed by the first decisive scroll of a gesture and is reset in onDown and onFling.
     */
    private final int STATE_UNSET = -1;
    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1; // 调整音量和亮度
    /**
     * Whether the last onScroll consumed its event; onFling returns it, so a fling that ends a
     * consumed scroll is consumed as well.
     */
    private boolean handled = true;
    private Context context;
    private AudioManager audioManager; /** 手势控制中代表进度的控件 */
    private ProgressBar progressBar;
    private TextView promptText;
    private ImageView promptIcon;
    private RelativeLayout layout;
    private GestureCallback listener;
    /**
     * Only onScroll checks this flag; taps are still passed on while it is off.
     */
    private boolean enabled = true;
    /**
     * Set by the first scroll that picks a mode, so later scrolls in the same gesture keep that
     * mode until onDown or onFling clears it.
     */
    private boolean gestureStarted = false;
    private int gestureMode = STATE_UNSET;
    /**
     * Volume change from small scrolls that has not yet been applied; onDown does not clear it, so
     * it carries over between gestures.
     */
    private float pendingVolumeDelta = 0.0f;

    public VideoGestureHandler(Context context, RelativeLayout layout) {
        bindViews(context, layout);
    }

    /**
     * The layout must contain the three prompt views; the bar range is fixed at 0–100 so both
     * adjusters can write percentages.
     */
    private void bindViews(Context context, RelativeLayout layout) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.layout = layout;
        progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
        promptText = (TextView) layout.findViewById(R.id.videoPromptText);
        promptIcon = (ImageView) layout.findViewById(R.id.ivVideoPrompt);
        progressBar.setMax(100);
    }

    public void setGestureEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        gestureStarted = false;
        gestureMode = STATE_UNSET;
        return (event.getAction() == MotionEvent.ACTION_DOWN);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        gestureStarted = false;
        gestureMode = STATE_UNSET;
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // 不做处理
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!enabled || e1 == null) {
            return false;
        }
        // The slope is measured from the gesture's start point, not from the last step. Example:
        // dy 60 and dx 10 give 6, which is vertical (1); dx 100 and dy 10 give 0.1, which is
        // horizontal (0); slopes between 0.2 and 5 stay -1. A zero dx gives infinity and counts as
        // vertical.
        double kRate = Math.abs(e1.getY() - e2.getY()) / Math.abs(e1.getX() - e2.getX());
        int index = -1;
        if (kRate > 5) {
            index = 1;
        } else if (kRate < 0.2) {
            index = 0;
        }
        // A first scroll that is not clearly horizontal, including the -1 case, locks the gesture
        // to brightness and volume.
        if (!gestureStarted && index != 0) { /** 是音量和亮度控制 */
            gestureMode = STATE_ACTIVE;
            gestureStarted = true;
        }
        float bottom = ScreenUtils.getScreenHeight() / 4.0f;
        // A scroll of three quarters of the screen height equals a change of 1.0. On a 1920 px
        // screen, distanceY 72 gives 72 / 1440 = 0.05. distanceY is positive when the finger moves
        // up, so upward scrolls raise the level.
        float changeValue = distanceY / (3 * bottom);
        if (gestureMode == STATE_ACTIVE && index != 0) {
            // The start point and the current point must both lie on the same half; a scroll that
            // crosses the middle changes nothing but is still consumed.
            if (e1.getX() < ScreenUtils.getScreenWidth() / 2.0f && e2.getX() < ScreenUtils.getScreenWidth() / 2.0f) { // 在左边区域
                adjustBrightness(changeValue);
            } else if (e1.getX() > ScreenUtils.getScreenWidth() / 2.0f && e2.getX() > ScreenUtils.getScreenWidth() / 2.0f) { // 在右边区域
                adjustVolume(changeValue);
            }
            handled = true;
            return true;
        }
        float height = 9.0f * ScreenUtils.getScreenWidth() / 16.0f; // 16:9 视频区域的高度
        if (!gestureStarted && index == 0) { /** 左右滑动进行调整进度 */
            gestureMode = STATE_IDLE;
            gestureStarted = true;
        }
        // Seeking happens only when both points are inside the top 16:9 band and a callback is
        // set; on a screen 1080 px wide that band is 607.5 px tall.
        if (gestureMode == STATE_IDLE && index == 0 && (e1.getY() < height && e2.getY() < height) && listener != null) {
            listener.onSeek(distanceX);
            handled = true;
            return true;
        }
        handled = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // 不做处理
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // 不做处理
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) { // 单击监听
        // The callback is called without a null check, so it must be set before a tap is
        // confirmed.
        listener.onTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 不做处理
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // 不做处理
        return false;
    }

    /**
     * 屏幕亮度调节
     *
     * @param value 亮度变化量
     */
    public void adjustBrightness(float value) {
        // The context must be an ActivityBase; the change goes to its window, not to the system
        // setting.
        WindowManager.LayoutParams lpa = ((ActivityBase) context).getWindow().getAttributes();
        float brightness;
        // A value of -1 means the window follows the system brightness. In that case the change
        // starts from the current system brightness level.
        if (lpa.screenBrightness != -1) {
            brightness = lpa.screenBrightness + value;
        } else {
            // 255 is used when the setting is missing. Example: a system level of 128 gives 128 /
            // 255 ≈ 0.50; adding 0.05 gives 0.55, shown as progress 55.
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f + value;
        }
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        // After clamping to 0.01–1.0 the window brightness is never -1 again, so it stops
        // following the system.
        if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        lpa.screenBrightness = brightness;
        ((ActivityBase) context).getWindow().setAttributes(lpa);
        if (layout != null) {
            promptIcon.setImageResource(R.drawable.iv_video_light);
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) (brightness * 100));
        }
    }

    /**
     * Adjusts the volume
     *
     * @param value change relative to the maximum volume
     */
    public void adjustVolume(float value) {
        int volCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scroll changes are scaled by the stream maximum and added up, and the volume moves only
        // once the total passes one whole step. Example: with max 15, a value of 0.05 adds 0.75,
        // which is too small. A second 0.05 brings the total to 1.5, so volume 7 becomes (int) 8.5
        // = 8. The leftover half step is lost when the total is reset.
        pendingVolumeDelta += value * volMax;
        if (pendingVolumeDelta > 1.0f || pendingVolumeDelta < -1.0f) {
            volCurrent += pendingVolumeDelta;
            if (volCurrent > volMax) {
                volCurrent = volMax;
            }
            if (volCurrent <= 0) {
                volCurrent = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volCurrent, AudioManager.FLAG_PLAY_SOUND);
            pendingVolumeDelta = 0.0f;
        }
        if (layout != null) {
            promptIcon.setImageResource(R.drawable.iv_video_voice);
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
            // When no step was applied, this shows the volume read at the start; e.g. 8 of 15
            // gives 53.
            progressBar.setProgress(volCurrent * 100 / volMax);
        }
    }

    public void setGestureListener(GestureCallback listener) {
        this.listener = listener;
    }

    /**
     * 手势监听回调
     */
    public interface GestureCallback {
        void onTap();

        void onSeek(float distanceX);
    }
}
