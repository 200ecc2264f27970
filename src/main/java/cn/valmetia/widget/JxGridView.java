/*
 * A GridView that measures at the full height of all its rows instead of scrolling inside its
 * parent.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的 GridView，放在 ScrollView 里时高度等于所有行的高度。
 */
public class JxGridView extends GridView {

    public JxGridView(Context context) {
        super(context);
    }

    public JxGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets the grid report its whole content height; the
        // shift keeps the size clear of the top two bits MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
