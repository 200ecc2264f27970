/*
 * Collects an email address and submits it to the server's forgot-password request. A click on the
 * reset button is routed to onViewClick, which checks the email with validateEmail and, only when
 * that returns an empty string, calls requestReset. requestReset queues the request and shows the
 * loading dialog, and ResetCallback hides that dialog again when the request ends or fails,
 * showing a toast only on a successful result that carries data. The host activity must implement
 * OnResetListener, which onAttach enforces.
 */
package cn.valmetia.ui.fragment.login;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.TextCodec;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.umeng.analytics.MobclickAgent;

public class FragmentForgetPassword extends FragmentBase {

    private EditText emailEdit;
    private TextInputLayout emailInputLayout;

    /**
     * Clicks reach onViewClick only after initListener registers this fragment as the listener.
     */
    private TextView resetButton;    //重置密码

    private OnResetListener listener;

    public static FragmentForgetPassword newInstance() {
        return new FragmentForgetPassword();
    }

    @Override
    public void onViewClick(View v) {
        // Only the reset button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btnReset:
                String email = emailEdit.getText().toString();
                String err = validateEmail(email);
                if (TextUtils.isEmpty(err)) {
                    // The email is sent as typed, without trimming, after validateEmail has
                    // accepted it.
                    requestReset(email);
                }
                break;
        }
    }

    private void requestReset(String email) {
        // A single key and value pair; the key "email" must stay aligned with the value at the
        // same index.
        String[] paramsKeys = ParamUtils.copyStrings(new String[]{"email"});
        String[] paramsValues = ParamUtils.toStrings(new Object[]{email});

        // The byte 4 must match the case handled in ResetCallback.onResult.
        ResetCallback mCallback = new ResetCallback((byte) 4);
        ScheduleApi.getInstance().forgotPassword(mCallback, paramsKeys, paramsValues);

        // Shown after the request is queued; the callback's end and error hooks hide it.
        loadingDialog.showMessage(resources.getString(R.string.loading_login), (ActivityBase) getActivity());
    }

    private class ResetCallback extends NetworkCallback {

        private byte actionType;

        public ResetCallback(byte actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (actionType) {
                case 4:
                    // Success needs both CODE_20000 and non-null data; a failed code or a missing
                    // payload shows nothing here, leaving only the hidden dialog as feedback.
                    if (result.getCode() == ErrorCodes.CODE_20000 && result.getData() != null) {
                        ToastUtils.showShortToast(resources.getString(R.string.toast_forget_password_success));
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
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String error) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }

    /**
     * Returns an empty string when the email is accepted; the emptiness check runs first so the
     * format check only sees non-empty input.
     */
    private String validateEmail(String email) {
        String err = "";

        if (TextUtils.isEmpty(email)) {
            err = "请输入邮箱";
        } else if (!TextCodec.isEmail(email)) {
            err = "请输入正确的邮箱";
        }

        ToastUtils.showLongToast(err);
        return err;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgetpassword;
    }

    @Override
    public void initData() {
        // Created here so that requestReset and the callback hooks can use the dialog later.
        loadingDialog = new ProgressDialog(context);
    }

    @Override
    public void initView() {
        resetButton = (TextView) contentView.findViewById(R.id.btnReset);
        emailEdit = (EditText) contentView.findViewById(R.id.etEmail);
        emailInputLayout = (TextInputLayout) contentView.findViewById(R.id.textInput_email);
    }

    @Override
    public void initListener() {
        // The fragment itself is the click listener, which routes reset clicks to onViewClick.
        resetButton.setOnClickListener(this);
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
            // A hosting activity that does not implement OnResetListener makes attaching fail with
            // the ClassCastException below.
            listener = (OnResetListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        listener = null;
    }

    public interface OnResetListener {
    }
}
