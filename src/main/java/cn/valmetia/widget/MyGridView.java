/*
 * Only inherits JxGridView's measuring, a grid as tall as all its rows; it adds no behaviour of
 * its own.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开全部行的 GridView（用于可展开列表的子项）。
 */
public class MyGridView extends JxGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
