/*
 * Shows a password prompt in which the layout's bottom area acts as the submit control. A tap
 * there reads the text field and trims it. A non-blank result goes to the registered listener; a
 * blank one brings up a long toast asking for a valid password. initView looks up the views and
 * sets the title, and initListener wires the bottom area, so the lookups must already have run
 * when initListener is called.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.ui.dialog.base.DialogBase;

public class DialogEnterPassword extends DialogBase implements View.OnClickListener {

    private TextView titleView;
    private EditText passwordView;
    private LinearLayout titleLayout;
    private RelativeLayout bottomLayout;

    private OnPasswordEnteredListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog_common style with no title bar. It is set in onCreate so that it is
        // in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_enter_password;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        passwordView = (EditText) rootView.findViewById(R.id.etContent);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layoutTitle);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.layoutBottom);

        titleView.setText(getResources().getString(R.string.text_course_enter_psd));
    }

    @Override
    public void initListener() {
        bottomLayout.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + DialogEnterPassword.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBottom:
                // Trimming makes input of only spaces count as empty. For example, "  " becomes ""
                // and takes the toast branch, while " abc " is passed on as "abc".
                String password = passwordView.getText().toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    // setListener must have been called before a non-blank password is submitted.
                    // The dialog is not dismissed here, so closing it after a valid entry is left
                    // to the listener or the caller.
                    listener.onPasswordEntered(password);
                } else {
                    ToastUtils.showLongToast(resources.getString(R.string.text_course_enter_valid_psd));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setListener(OnPasswordEnteredListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordEnteredListener {
        public void onPasswordEntered(String password);
    }
}
