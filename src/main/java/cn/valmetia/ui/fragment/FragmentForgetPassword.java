/*
 * Lets the user ask for a password reset by email. A tap on the reset button reads the email field
 * and checks it with check, which shows a toast and returns an empty string only when the address
 * is present and matches UtilRegex.checkEmailFormat. On a valid address, sendRequestForgetPassword
 * sends the request and shows a progress dialog. The listener dismisses that dialog on every reply
 * or error and toasts success for response id 4. onAttach requires the host activity to implement
 * ActivityCallbacks.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.protocol.ProtocolProfile;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.UtilRegex;
import cn.valmetia.util.viewutils.UtilJxDialog;
import cn.valmetia.util.viewutils.UtilToast;
import cn.valmetia.widget.JxEditText;

public class FragmentForgetPassword extends FragmentBase {

    /**
     * Taken from the host activity in onAttach.
     */
    private ActivityCallbacks mCallbacks;

    private TextView btnReset;
    private JxEditText etEmail;
    private JxProgressDialog mDialogProgress;

    public interface ActivityCallbacks {
        void emailSend();
    }

    /**
     * Creates the fragment without arguments, since none are read.
     */
    public static FragmentForgetPassword getFragmentForgetPassword() {
        FragmentForgetPassword frg = new FragmentForgetPassword();
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgetpassword;
    }

    @Override
    public void initData() {
        mDialogProgress = new JxProgressDialog(context);
    }

    @Override
    public void initView() {
        btnReset = (TextView) contentView.findViewById(R.id.btnReset);
        etEmail = (JxEditText) contentView.findViewById(R.id.etEmail);

        etEmail.setEditHint(resources.getString(R.string.text_email_hint));
    }

    @Override
    public void initListener() {
        btnReset.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentForgetPassword.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement ActivityCallbacks fails right at attach, with a message
        // naming the requirement, instead of at a later call.
        try {
            mCallbacks = (ActivityCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnReset:
                String email = etEmail.getText();
                // check returns "" for a usable address. Examples: "" gives the enter-email
                // message, "abc" fails the format check, and an address accepted by UtilRegex
                // gives "", so the request is sent.
                if (TextUtils.isEmpty(check(email))) {
                    sendRequestForgetPassword(email);
                }
                break;

            default:
                break;
        }

    }

    private void sendRequestForgetPassword(String email) {
        // The public listener fills both the success and error callback parameters.
        ProtocolProfile.getInstance().sendRequestForgetPassword(email, listener, listener);
        mDialogProgress.show(resources.getString(R.string.loading_login), (ActivityBase) getActivity());
    }

    /**
     * Returns a message for the first failed rule, or "" when both rules pass, and hands the
     * result, empty or not, to showToastShort.
     */
    private String check(String email) {
        String result = "";
        if (TextUtils.isEmpty(email)) {
            result = "请输入邮箱";
        } else if (!UtilRegex.checkEmailFormat(email)) {
            result = "请输入正确的邮箱";
        }
        UtilToast.showToastShort(result);
        return result;
    }

    public CommonListener listener = new CommonListener() {

        @Override
        public void onResponse(NetworklResultBean result, byte id) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            switch (id) {
                case 4:
                    // Success needs the success code and non-null data; other codes dismiss the
                    // dialog with no message here.
                    if (result.getCode() == ResponseCode.RESPONSE_SUCCESS && result.getData() != null) {
                        UtilToast.showToastShort(resources.getString(R.string.toast_forget_password_success));
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
        }

        @Override
        public void onErrorResponse(String error) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
        }

        @Override
        public void onServerError(String error) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
        }
    };

}
