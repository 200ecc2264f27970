/*
 * A dialog fragment with an optional title, an HTML message and up to two text buttons, all
 * configured from four string arguments. initData copies the arguments into fields. initView finds
 * the views and hides the title row and dividers depending on which strings are empty. bindData
 * writes the texts, and initListener forwards button taps to the ButtonClickListener set through
 * setOnButtonClickListener.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.dialog.base.DialogBase;

public class JxUpdateDialog extends DialogBase {
    private TextView tvTitle;
    protected TextView btnNegative;
    protected TextView btnPositive;
    protected View buttonDivider;
    private LinearLayout layoutTitle;

    private TextView tvContent;
    protected View barDivider;

    private String txt_btn_negative;
    private String txt_btn_positive;
    private String title;
    private String message;

    private ButtonClickListener mButtonClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    /**
     * Arguments must have been set before this runs, because the bundle is dereferenced directly;
     * an absent key leaves its field null.
     */
    public void initData() {
        Bundle bundle = getArguments();
        title = bundle.getString("com.jx.dialog.title");
        message = bundle.getString("com.jx.dialog.message");
        txt_btn_positive = bundle.getString("com.jx.dialog.positive_text");
        txt_btn_negative = bundle.getString("com.jx.dialog.negative_text");
    }

    @Override
    public void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        layoutTitle = (LinearLayout) rootView.findViewById(R.id.layoutTitle);

        tvContent = (TextView) rootView.findViewById(R.id.tvContent);

        barDivider = rootView.findViewById(R.id.dv_button);
        buttonDivider = rootView.findViewById(R.id.dv_button_bar);

        btnPositive = (TextView) rootView.findViewById(R.id.btn_positive);
        btnNegative = (TextView) rootView.findViewById(R.id.btn_negative);

        // The title row is shown only when a non-empty title was passed.
        if (!TextUtils.isEmpty(title)) {
            layoutTitle.setVisibility(View.VISIBLE);
        } else {
            layoutTitle.setVisibility(View.GONE);
        }

        // Negative and positive text both set: both dividers stay. Negative text only: the divider
        // between the buttons is hidden. No negative text: both dividers are hidden, whatever the
        // positive text is.
        if (!TextUtils.isEmpty(txt_btn_negative)) {
            if (TextUtils.isEmpty(txt_btn_positive)) {
                buttonDivider.setVisibility(View.GONE);
            }
        } else {
            barDivider.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Both handlers call the listener without a null check, so it must be registered before a
        // button is tapped; neither handler dismisses the dialog itself.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonClickListener.onSureClick();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonClickListener.onCancelClick();
            }
        });
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        tvTitle.setText(title);
        // The message is parsed as HTML, so tags in it are rendered as formatting rather than
        // shown as literal text.
        tvContent.setText(Html.fromHtml(message));
        btnPositive.setText(txt_btn_positive);
        btnNegative.setText(txt_btn_negative);
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + JxUpdateDialog.class.getSimpleName();
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.mButtonClickListener = listener;
    }

    public interface ButtonClickListener {
        void onSureClick();

        void onCancelClick();
    }
}
