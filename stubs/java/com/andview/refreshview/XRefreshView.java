/*
 * Stand-in for XRefreshView (com.andview.refreshview), which no registry serves. A layout holding
 * one content view: pulling down at the top and letting go past the header height calls
 * onRefresh(); pulling up at the bottom (or, with auto load-more, scrolling a list to its end)
 * calls onLoadMore(isSilence). stopRefresh / stopLoadMore slide the content back. The header shows
 * the last refresh time.
 */
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {

    /** Callers override the calls they need. */
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private SimpleXRefreshListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean autoLoadMore;
    private long lastRefreshTime;
    private boolean refreshing;
    private boolean loadingMore;
    private float offset;
    private float lastY;
    private float downX;
    private float downY;
    private int direction; // 1 = pulling down, -1 = pulling up, 0 = not dragging
    private ValueAnimator animator;
    private boolean laidOut;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(Gravity.TOP);
        footer = bar(Gravity.BOTTOM);
        applyOffset(0);
    }

    private TextView bar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.DKGRAY);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** The time (ms) shown as the last refresh until the next refresh ends. */
    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
        applyOffset(offset);
    }

    /** Refreshes once as soon as the view is laid out. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        if (autoRefresh && laidOut) {
            startRefresh();
        }
    }

    /** Loads the next page, silently, when a list content is scrolled to its last item. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        watchList();
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /** Scroll events of a list content go to this listener as well. */
    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
        watchList();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            lastRefreshTime = System.currentTimeMillis();
            animateTo(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            animateTo(0);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchList();
    }

    private void watchList() {
        if (!(content() instanceof AbsListView)) {
            return;
        }
        ((AbsListView) content()).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
                if (autoLoadMore && pullLoadEnable && !refreshing && !loadingMore && total > 0
                        && first + visible >= total && view.canScrollVertically(-1)) {
                    loadingMore = true;
                    applyOffset(offset);
                    if (listener != null) {
                        listener.onLoadMore(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            if (autoRefresh) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                });
            }
        }
    }

    private void startRefresh() {
        if (refreshing || loadingMore || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        animateTo(barHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private boolean idle() {
        return isEnabled() && !refreshing && !loadingMore && content() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!idle()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                direction = startDirection(ev.getX() - downX, ev.getY() - downY);
                lastY = ev.getY();
                return direction != 0;
            default:
                break;
        }
        return false;
    }

    private int startDirection(float dx, float dy) {
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return 0;
        }
        View content = content();
        if (dy > 0 && pullRefreshEnable && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && pullLoadEnable && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!idle()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                direction = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    direction = startDirection(event.getX() - downX, event.getY() - downY);
                    lastY = event.getY();
                    return true;
                }
                float next = offset + (event.getY() - lastY) / 2; // damped pull
                lastY = event.getY();
                applyOffset(direction > 0 ? Math.max(0, next) : Math.min(0, next));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int pulled = direction;
        direction = 0;
        if (pulled > 0 && offset >= barHeight) {
            startRefresh();
        } else if (pulled < 0 && -offset >= barHeight) {
            loadingMore = true;
            animateTo(-barHeight);
            if (listener != null) {
                listener.onLoadMore(false);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setTranslationY(value - barHeight);
        footer.setTranslationY(value + barHeight);
        String state = refreshing ? "正在刷新..." : value >= barHeight ? "释放立即刷新" : "下拉刷新";
        if (lastRefreshTime > 0) {
            state += "\n上次更新 " + DateFormat.format("MM-dd HH:mm", lastRefreshTime);
        }
        header.setText(state);
        footer.setText(loadingMore ? "正在加载..." : -value >= barHeight ? "释放加载更多" : "上拉加载更多");
    }
}
