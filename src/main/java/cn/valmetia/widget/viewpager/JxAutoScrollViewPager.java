/*
 * Keeps one repeating task on a main-thread handler. startAutoScroll schedules it, each run turns
 * a page and schedules the next, and touches, attach and detach cancel or restart it, always
 * removing before posting so at most one run is pending. canScroll gates only touch handling, not
 * the timer.
 */
package cn.valmetia.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：startAutoScroll 之后每隔 3 秒翻到下一页，手指按住时暂停；
 * setCanScroll(false) 时不能手动滑动；到最后一页时，setSlideBorderMode(1) 回到第一页，0 停在最后一页。
 */
public class JxAutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;

    /**
     * Bound to the main looper, so scrollTask and its setCurrentItem calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean canScroll = true;
    private int slideBorderMode = 0;
    private boolean autoScroll = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposts even when scrollOnce did nothing, so the timer keeps running through a
            // missing adapter or a single page.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public JxAutoScrollViewPager(Context context) {
        super(context);
    }

    public JxAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // With 5 pages at index 3 the next is 4. At index 4 the next is 5, past the end, so mode 1
        // jumps to 0 without animation and any other mode stays on the last page.
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (slideBorderMode == 1) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When canScroll is false the pager never intercepts, so children keep their touches, and
        // onTouchEvent refuses the rest.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            // A finger down stops the timer. Up or cancel restarts it with a full interval, so no
            // page turns right after the finger lifts.
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after startAutoScroll. Nothing clears autoScroll, so every reattach
        // restarts the timer.
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, INTERVAL);
        }
    }
}
