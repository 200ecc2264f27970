/*
 * Wraps a single-line EditText in a LinearLayout so callers deal in plain strings. The constructor
 * builds and adds the inner field, and every public method forwards to that one field; subclasses
 * reach it through the protected editText.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入框控件，getText() 直接返回输入的字符串。
 * 输入类型 setEditStyle：1 手机号/验证码，2 邮箱，3 密码。
 */
public class JxEditText extends LinearLayout {
    /**
     * Created in the two-argument constructor, so it exists before any public method or subclass
     * constructor body runs.
     */
    protected EditText editText;

    public JxEditText(Context context) {
        this(context, null);
    }

    public JxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Any value other than 1, 2 or 3 leaves the input type as it was. Style 3 masks the typed
     * characters.
     */
    public void setEditStyle(byte style) {
        switch (style) {
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
