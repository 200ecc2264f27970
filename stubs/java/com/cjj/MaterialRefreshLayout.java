/*
 * Stand-in for MaterialRefreshLayout (com.cjj), which no registry serves. A layout holding one
 * content view (a list, grid or scroll view): pulling down when the content is at its top and
 * letting go past the header height calls onRefresh; pulling up when it is at its bottom calls
 * onRefreshLoadMore. finishRefresh / finishRefreshLoadMore slide the content back.
 */
package com.cjj;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialRefreshLayout extends FrameLayout {

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    /** Content offset: positive while the header shows, negative while the footer shows. */
    private float offset;
    private float lastY;
    private float downX;
    private float downY;
    private int direction; // 1 = pulling down, -1 = pulling up, 0 = not dragging
    private ValueAnimator animator;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer are plain text bars here, while the library draws a material wave
        // with a circular progress indicator and takes its look from XML attributes, which this
        // constructor ignores.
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

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
    }

    public void finishRefreshLoadMore() {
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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || content() == null) {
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
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        // Pulling up starts a load-more here whenever the content is at its bottom, while the
        // library only loads more once setLoadMore(true) or its isLoadMore attribute has turned
        // that on.
        if (dy < 0 && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || loadingMore || content() == null) {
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
            refreshing = true;
            animateTo(barHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (pulled < 0 && -offset >= barHeight) {
            loadingMore = true;
            animateTo(-barHeight);
            if (listener != null) {
                listener.onRefreshLoadMore(this);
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
        header.setText(refreshing ? "正在刷新..." : value >= barHeight ? "释放立即刷新" : "下拉刷新");
        footer.setText(loadingMore ? "正在加载..." : -value >= barHeight ? "释放加载更多" : "上拉加载更多");
    }
}
