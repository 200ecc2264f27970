/*
 * Stand-in for SwipeBackLayout of the swipebacklayout library (me.imid.swipebacklayout.lib), which
 * no registry serves. It wraps an activity's window content: a drag that starts at the left edge
 * slides the content to the right, and letting go past a third of the width (or flinging right)
 * closes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    /** Share of the width past which a released drag closes the screen. */
    private static final float CLOSE_FRACTION = 0.3f;

    private final ViewDragHelper.Callback callback = new DragCallback();
    private ViewDragHelper dragHelper;
    private boolean gestureEnabled = true;
    private int contentLeft;

    /**
     * Only the left edge starts a drag, while the library can also track the right or bottom edge
     * through setEdgeTrackingEnabled.
     */
    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, callback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        gestureEnabled = enable;
    }

    /**
     * How readily a drag starts: 1 is the platform's touch slop, smaller values need a longer
     * drag (the slop is divided by the sensitivity).
     */
    public void setSensitivity(Context context, float sensitivity) {
        dragHelper = ViewDragHelper.create(this, Math.max(0.01f, Math.min(1f, sensitivity)), callback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!gestureEnabled || content() == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false; // a pointer the helper has not seen
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || content() == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = content();
        if (content != null && contentLeft != 0) {
            content.offsetLeftAndRight(contentLeft - content.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // No shadow is drawn beside the content's left edge, unlike the library, which draws one
        // while the content is dragged.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == content() && contentLeft > 0 && getWidth() > 0) {
            // dim the uncovered strip, fading as the content leaves
            int alpha = (int) (0x99 * (1f - (float) contentLeft / getWidth()));
            canvas.save();
            canvas.clipRect(0, 0, contentLeft, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    /**
     * The activity is found by walking the context here, while the library is given it through
     * attachToActivity.
     */
    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false; // only drags that start at the edge move the content
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View content = content();
            if (gestureEnabled && content != null) {
                dragHelper.captureChildView(content, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // No swipe listener hears of the move, unlike the library, whose added SwipeListeners
            // are told the scroll state and percent.
            contentLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean close = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > width * CLOSE_FRACTION);
            dragHelper.settleCapturedViewAt(close ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && contentLeft >= getWidth() && getWidth() > 0) {
                Activity activity = activity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
