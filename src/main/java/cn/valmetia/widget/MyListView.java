/*
 * Only inherits JxListViewHeight's measuring, a list as tall as all its rows; it adds no behaviour
 * of its own.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开全部行的 ListView。
 */
public class MyListView extends JxListViewHeight {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
