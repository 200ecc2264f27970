/*
 * Draws an on/off switch driven by one rebound spring whose value runs from 0 (off) to 1 (on).
 * toggle moves the spring's end value so it animates, while setToggleOn and setToggleOff jump
 * straight to rest. onDraw reads the current value to blend the track colour and place the knob.
 * The listener that repaints on each spring step is attached only while the view is in a window.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.valmetia.widget.JxToggleButton.SpringListener;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

/**
 * 开关按钮：圆角轨道上的圆形滑块，开关之间由弹簧动画过渡。
 * setToggleOn/setToggleOff 只改变状态；toggle（点击也会调用）改变状态并通知监听器。
 */
public class ToggleButton extends View {

    private static final int COLOR_OFF = Color.parseColor("#dadbda");
    private static final int COLOR_ON = Color.parseColor("#4ebb7f");

    /**
     * Reused on every draw instead of being allocated in onDraw; its colour is switched from track
     * to knob.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private Spring spring;
    private boolean toggleOn = false;
    private OnToggleChangedListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 7));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so a detached view no longer repaints on spring
        // updates.
        spring.addListener(springListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.removeListener(springListener);
    }

    /** 切换开关状态并通知监听器 */
    public void toggle() {
        // The state flips at once, before the animation runs, so the listener and any later toggle
        // see the new value.
        toggleOn = !toggleOn;
        spring.setEndValue(toggleOn ? 1 : 0);
        if (listener != null) {
            listener.onToggleChanged(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        // setAtRest stops any running animation at the new value. invalidate repaints directly
        // rather than relying on the spring listener, which is absent while detached.
        spring.setCurrentValue(1).setAtRest();
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        spring.setCurrentValue(0).setAtRest();
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 x 30 dp, for example 100 x 60 px at density 2.0. resolveSize keeps that
        // under AT_MOST unless the limit is smaller, and takes the given size under EXACTLY.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamped because the animated value can move past 0 or 1; it serves as both the colour
        // ratio and the knob offset.
        float value = (float) SpringUtil.clamp(spring.getCurrentValue(), 0, 1);
        float w = getWidth(), h = getHeight();
        float radius = h / 2f;
        paint.setColor(blend(COLOR_OFF, COLOR_ON, value));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Inset from the track edge by h/15; with h = 60 the track radius is 30 and the knob
        // radius 26.
        float knobRadius = radius - h / 15f;
        // Runs from radius at value 0 to w - radius at value 1; with w = 100 and h = 60 the centre
        // moves from x = 30 to x = 70.
        float cx = radius + (w - 2 * radius) * value;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // Linear blend per channel, so ratio 0.5 lands halfway between the two reds. Alpha is
        // dropped, and Color.rgb makes the result opaque.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }

    /**
     * Only updates matter: each spring step invalidates the view so onDraw paints the new
     * position.
     */
    private final SpringListener springListener = new SpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            invalidate();
        }

        @Override
        public void onSpringAtRest(Spring spring) {
        }

        @Override
        public void onSpringActivate(Spring spring) {
        }

        @Override
        public void onSpringEndStateChange(Spring spring) {
        }
    };

    /**
     * Called from toggle, and so on taps, but never from setToggleOn or setToggleOff.
     */
    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }
}
