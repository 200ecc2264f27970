/*
 * Inflates the jx_empty_view layout into itself and keeps its message view and button, so callers
 * can set their text, visibility and click handling. Every setter dereferences these two views, so
 * the layout must contain both ids.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;

/**
 * 空数据提示控件：一行提示文字和一个按钮（R.id.btnEmpty，点击交给 setOnEmptyClickListener 设置的监听器）。
 */
public class JxEmptyView extends RelativeLayout {
    private TextView tvEmpty;
    private Button btnEmpty;

    public JxEmptyView(Context context) {
        this(context, null);
    }

    public JxEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jx_empty_view, this);
        // The message is looked up under R.id.tvCommon; without that id in the layout tvEmpty
        // stays null and the text setters throw.
        tvEmpty = (TextView) findViewById(R.id.tvCommon);
        btnEmpty = (Button) findViewById(R.id.btnEmpty);
    }

    public void setEmptyWords(String words) {
        tvEmpty.setText(words);
    }

    public void setTextVisiable(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view gives up its space in the RelativeLayout.
        tvEmpty.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonText(String text) {
        btnEmpty.setText(text);
    }

    public void setButtonVisiable(boolean visible) {
        btnEmpty.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnEmptyClickListener(OnClickListener listener) {
        btnEmpty.setOnClickListener(listener);
    }
}
