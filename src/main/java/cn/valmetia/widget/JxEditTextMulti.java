/*
 * Turns the inherited single-line field into a multi-line box whose text starts at the top-left,
 * and hands out the inner EditText for direct use.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 多行输入框控件
 */
public class JxEditTextMulti extends JxEditText {

    public JxEditTextMulti(Context context) {
        this(context, null);
    }

    public JxEditTextMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The parent constructor has already made the field single-line, so these lines must come
        // after super to undo that.
        editText.setSingleLine(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setLines(int lines) {
        editText.setLines(lines);
    }

    public EditText getEt() {
        return editText;
    }
}
