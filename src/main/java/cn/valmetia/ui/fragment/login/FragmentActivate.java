/*
 * Lets an account that still needs activation choose a new username and password and give a real
 * name, email and student number, then sends these with the account's token to the server.
 * newInstance stores the UserBean in the fragment arguments, initData reads it back, and bindData
 * uses it to fill the hint and prefill the username field. The host calls the public
 * submitActivation, which validates the fields in a fixed order and only then calls activate.
 * activate queues the request and shows the loading dialog, and ActivateCallback reports success
 * to the attached activity through OnActivateListener before finishing that activity.
 */
package cn.valmetia.ui.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UserBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.FileSizeFormatter;
import cn.valmetia.util.TextCodec;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.SnackbarUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEditText;

import com.umeng.analytics.MobclickAgent;

public class FragmentActivate extends FragmentBase {

    private TextView hintView;
    private TextView usernameView;

    private JxEditText newUsernameEdit;
    private JxEditText newPasswordEdit;
    private JxEditText confirmPasswordEdit;
    private JxEditText realnameEdit;
    private JxEditText emailEdit;
    private JxEditText stuNumberEdit;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not attached
     * to an activity.
     */
    private OnActivateListener listener;
    private UserBean user;

    @Override
    public void onViewClick(View v) {
    }

    /**
     * The key used here must match the one initData reads, or user stays null.
     */
    public static FragmentActivate newInstance(UserBean user) {

        FragmentActivate fragment = new FragmentActivate();
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_userbean", user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activate_user;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(context);
        // Without arguments user stays null, and bindData and activate dereference it.
        if (getArguments() != null) {
            user = (UserBean) getArguments().getSerializable("bundle_key_userbean");
        }
    }

    @Override
    public void initView() {
        hintView = (TextView) contentView.findViewById(R.id.tvActivateHint);
        usernameView = (TextView) contentView.findViewById(R.id.tvInitUsername);

        newUsernameEdit = (JxEditText) contentView.findViewById(R.id.etNewUsername);
        newPasswordEdit = (JxEditText) contentView.findViewById(R.id.etNewPassword);
        confirmPasswordEdit = (JxEditText) contentView.findViewById(R.id.etConfirmPassword);
        realnameEdit = (JxEditText) contentView.findViewById(R.id.etRealname);
        emailEdit = (JxEditText) contentView.findViewById(R.id.etEmail);
        stuNumberEdit = (JxEditText) contentView.findViewById(R.id.etStuNumber);

        newPasswordEdit.setEditStyle((byte) 3);
        confirmPasswordEdit.setEditStyle((byte) 3);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
        String hint = context.getResources().getString(R.string.text_activate_hint);
        // The string resource is treated as a format pattern that receives the current username as
        // its argument.
        hintView.setText(String.format(hint, user.getUsername()));
        usernameView.setText(user.getUsername());
        newUsernameEdit.setEditHint("请输入新用户名");
        // Prefills the current username so that keeping it only needs a new password and the other
        // fields.
        newUsernameEdit.setText(user.getUsername());
        newPasswordEdit.setEditHint("请输入新密码");
        confirmPasswordEdit.setEditHint("请确认新密码");
        realnameEdit.setEditHint("请输入姓名");
        emailEdit.setEditHint("请输入邮箱");
        stuNumberEdit.setEditHint("请输入学号");
    }

    @Override
    public void initTag() {
        // The same pageName is passed to onPageStart and onPageEnd, so the two calls are reported
        // as one page.
        pageName = "ValmeTia:" + FragmentActivate.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();

        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();

        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any hosting activity must implement OnActivateListener, otherwise attaching fails
            // with the ClassCastException below.
            listener = (OnActivateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns the message of the first failed check, or an empty string when all pass, so callers
     * test the result with isEmpty. The order of checks decides which single message the user
     * sees, for example a password "abc" stops at the 6 to 16 length check before confirmation is
     * looked at.
     */
    private String validateInput(String newUsername, String passWord, String confirmPassword,
                               String email, String realname, String stuNumber) {
        String error = "";
        if (TextUtils.isEmpty(newUsername)) {
            error = "请输入用户名";
        } else if (FileSizeFormatter.getDisplayLength(newUsername) < 6
                || FileSizeFormatter.getDisplayLength(newUsername) > 16) {
            error = "请输入6到16位的用户名，汉字最长8位";
        } else if (TextCodec.startsWithDigit(newUsername)) {
            error = "用户名不能以数字开头";
        } else if (TextUtils.isEmpty(realname)) {
            error = "请输入姓名";
        } else if (TextUtils.isEmpty(passWord)) {
            error = "请输入密码";
        } else if (passWord.length() < 6 || passWord.length() > 16) {
            error = "请输入6到16位的密码";
        } else if (TextUtils.isEmpty(confirmPassword)) {
            error = "请输入确认密码";
        } else if (!passWord.equals(confirmPassword)) {
            error = "两次输入的密码不一致";
        } else if (TextUtils.isEmpty(email)) {
            error = "请输入邮箱";
        } else if (!TextCodec.isEmail(email)) {
            error = "请输入正确的邮箱";
        } else if (TextUtils.isEmpty(stuNumber)) {
            error = "请输入学号";
        }
        ToastUtils.showLongToast(error);
        return error;
    }

    /**
     * The fields are read before validation; a non-empty error stops the flow before any request
     * is sent.
     */
    public void submitActivation() {
        String newUsername = newUsernameEdit.getText();
        String password = newPasswordEdit.getText();
        String email = emailEdit.getText();
        String realname = realnameEdit.getText();
        String confirmPassword = confirmPasswordEdit.getText();
        String stuNumber = stuNumberEdit.getText();

        String error = validateInput(newUsername, password, confirmPassword, email, realname, stuNumber);
        if (TextUtils.isEmpty(error)) {
            activate(newUsername, password, realname, email, stuNumber);
        }
    }

    private void activate(String newUsername, String password, String realname, String email, String stuNumber) {
        // Keys and values are parallel arrays, so each position must keep its pairing, for example
        // position 0 is "email" with email and position 5 is "token" with the user's token.
        String[] paramsKeys = ParamUtils.copyStrings(
                new String[]{"email", "name", "password", "studno", "username", "token"});
        String[] paramsValues = ParamUtils.toStrings(
                new Object[]{email, realname, password, stuNumber, newUsername, user.getToken()});

        // The byte 9 must match the case handled in ActivateCallback.onResult, otherwise the
        // result is ignored.
        ActivateCallback mCallback = new ActivateCallback((byte) 9);
        ScheduleApi.getInstance().modifyUsernameOrPassword(mCallback, paramsKeys, paramsValues);

        loadingDialog.showMessage("激活用户中",
                (ActivityBase) getActivity());
    }

    private class ActivateCallback extends NetworkCallback {

        private byte actionType;

        public ActivateCallback(byte actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            // Only action type 9 is acted on; any other value falls through the switch with no
            // effect.
            switch (actionType) {
                case 9:
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        // The listener is told about the activation before the activity is
                        // finished, and the null check covers results arriving after onDetach.
                        if (listener != null) {
                            listener.onActivated(user);
                        }
                        // If the fragment has lost its activity, returning here skips both finish
                        // and the success toast.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().finish();

                        ToastUtils.showShortToast("激活成功");
                    } else {
                        // On any code other than CODE_20000 the server's own message is shown in a
                        // snackbar on the fragment's root layout.
                        SnackbarUtils.showSnackbar(layoutRoot, result.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Both onRequestEnd and onRequestError hide the loading dialog.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String error) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }

    /**
     * Implemented by the hosting activity to receive the UserBean that was activated.
     */
    public interface OnActivateListener {
        void onActivated(UserBean successUser);
    }
}
