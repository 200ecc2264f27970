/*
 * Stand-in for HighLight (zhy.com.highlight), which no registry serves. A first-run guide: show()
 * lays a dark mask over the whole window with a clear hole around each added view and places each
 * view's tip layout where its OnPosCallback says; a tap anywhere, or remove(), takes it away.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    /**
     * Called when the overlay is laid out. rectF is the highlighted view in overlay coordinates,
     * rightMargin / bottomMargin its distance from the overlay's right and bottom edges; set
     * marginInfo to place the tip layout's top-left corner.
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float topMargin;
        /**
         * Only the top and left margins are read here, while the library's MarginInfo also has
         * right and bottom margins for placing the tip.
         */
        public float leftMargin;
    }

    private static class Item {
        View target;
        View tip;
        OnPosCallback callback;
        final RectF rect = new RectF();
    }

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();
    private Overlay overlay;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback) {
        Item item = new Item();
        item.target = view;
        item.tip = LayoutInflater.from(context).inflate(decorLayoutId, null, false);
        item.callback = onPosCallback;
        items.add(item);
        return this;
    }

    public void show() {
        Activity activity = activity(context);
        if (overlay != null || activity == null) {
            return;
        }
        overlay = new Overlay(activity);
        for (Item item : items) {
            if (item.tip.getParent() == null) {
                overlay.addView(item.tip, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay.removeAllViews();
        overlay = null;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private class Overlay extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            for (Item item : items) {
                item.target.getLocationInWindow(target);
                float x = target[0] - own[0];
                float y = target[1] - own[1];
                item.rect.set(x, y, x + item.target.getWidth(), y + item.target.getHeight());
                MarginInfo info = new MarginInfo();
                if (item.callback != null) {
                    item.callback.getPos(getWidth() - item.rect.right, getHeight() - item.rect.bottom, item.rect, info);
                }
                View tip = item.tip;
                // the tip is kept inside the overlay
                int l = (int) Math.max(0, Math.min(info.leftMargin, getWidth() - tip.getMeasuredWidth()));
                int t = (int) Math.max(0, Math.min(info.topMargin, getHeight() - tip.getMeasuredHeight()));
                tip.layout(l, t, l + tip.getMeasuredWidth(), t + tip.getMeasuredHeight());
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            // The mask color is fixed here, while the library lets maskColor change it.
            canvas.drawColor(0xCC000000);
            float radius = 6 * getResources().getDisplayMetrics().density;
            for (Item item : items) {
                canvas.drawRoundRect(item.rect, radius, radius, clear);
            }
            canvas.restoreToCount(layer);
            super.dispatchDraw(canvas);
        }
    }
}
