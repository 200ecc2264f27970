/*
 * Stand-in for NavigationTabStrip (com.gigamole.navigationtabstrip), which no registry serves. A
 * row of equally wide titled tabs with a line under the selected one; a tap selects a tab and tells
 * the listener, and a ViewPager given to setViewPager follows the tabs and the tabs follow it.
 */
package com.gigamole.navigationtabstrip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NavigationTabStrip extends View {

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor;
    private final float density;
    private String[] titles = new String[0];
    private int index;
    private float indicator; // the selected line's position, in tabs
    private ValueAnimator animator;
    private ViewPager viewPager;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // Of the XML attributes, only the theme's colorAccent is read here, while the library also
        // takes titles, colors and sizes from its own attributes.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        activeColor = a.getColor(0, 0xFF009688);
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        linePaint.setColor(activeColor);
    }

    public void setTitles(String... titles) {
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    /** Selects a tab; force jumps the line there at once and tells the listener even if it was selected. */
    public void setTabIndex(int index, boolean force) {
        if (index < 0 || index >= titles.length || (index == this.index && !force)) {
            return;
        }
        this.index = index;
        String title = titles[index];
        if (listener != null) {
            listener.onStartTabSelected(title, index);
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, !force);
        }
        if (animator != null) {
            animator.cancel();
        }
        if (force) {
            indicator = index;
            invalidate();
        } else {
            animator = ValueAnimator.ofFloat(indicator, index);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    indicator = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        if (listener != null) {
            // Here onEndTabSelected fires as soon as the line starts to move, while the library
            // calls it when the line's animation ends.
            listener.onEndTabSelected(title, index);
        }
    }

    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabIndex(position, false);
            }
        });
        setTabIndex(index, true);
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (44 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == index ? activeColor : 0xFF888888);
            canvas.drawText(titles[i], tabWidth * (i + 0.5f), baseline, textPaint);
        }
        float lineWidth = tabWidth * 0.6f;
        float left = tabWidth * (indicator + 0.2f);
        canvas.drawRect(left, getHeight() - 3 * density, left + lineWidth, getHeight(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.length == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int tab = (int) (event.getX() / ((float) getWidth() / titles.length));
            setTabIndex(Math.max(0, Math.min(titles.length - 1, tab)), false);
        }
        return true;
    }
}
