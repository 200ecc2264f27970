/*
 * Tab label view that inflates a layout holding a text label and a dot image, then reads its text
 * and initial checked state from XML attributes. setChecked switches between a checked look
 * (common text color, dot visible) and an unchecked look (hint color, dot hidden).
 */
package cn.valmetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;

/**
 * tab桌布标签
 */
public class JxTabView extends RelativeLayout{
    private Context mContext;
    private TextView mTextView;
    private ImageView mImageView;
    public JxTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.JxTabView);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.jx_tab_view, this);
        mTextView = (TextView) findViewById(R.id.tvCommon);
        mImageView = (ImageView) findViewById(R.id.img_dot);
        // Attributes are read by position in the JxTabView styleable: index 0 is the text, index 1
        // the checked flag; a missing text gives null.
        String text = typeArray.getString(0);
        mTextView.setText(text);
        boolean check = typeArray.getBoolean(1, false);
        // Only true is applied here; otherwise the inflated layout's own color and dot visibility
        // stay until setChecked is called.
        if (check) {
            setChecked(check);
        }
        // The TypedArray must not be used after recycle, so every attribute is read before this
        // line.
        typeArray.recycle();
    }

    public void setChecked(boolean flag) {
        if(flag) {
            mTextView.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
            mImageView.setVisibility(VISIBLE);
        }else {
            mImageView.setVisibility(GONE);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.text_edit_hint));
        }
    }
    public void setText(String text) {
        mTextView.setText(text);
    }
}
