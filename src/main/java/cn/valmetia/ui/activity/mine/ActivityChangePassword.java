package cn.valmetia.ui.activity.mine;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.valmetia.R;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;

/**
 * 修改密码: old password, new password and its confirmation, sent to user/change_password.
 */
public class ActivityChangePassword extends ActivityBase {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("修改密码");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
    }

    @Override
    public void initView() {
        oldPasswordEdit = (EditText) findViewById(R.id.etOldPassword);
        newPasswordEdit = (EditText) findViewById(R.id.etNewPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.etConfirmPassword);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityChangePassword.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String error = "";
            if (TextUtils.isEmpty(oldPassword)) {
                error = "请输入原密码";
            } else if (newPassword.length() < 6 || newPassword.length() > 16) {
                error = "请输入6到16位的新密码";
            } else if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
                error = "两次输入的密码不一致";
            }
            if (TextUtils.isEmpty(error)) {
                ScheduleApi.getInstance().changePassword(new ChangePasswordCallback(),
                        ParamUtils.copyStrings(new String[]{"old_password", "new_password"}),
                        ParamUtils.toStrings(oldPassword, newPassword));
                loadingDialog.showMessage(resources.getString(R.string.loading), this);
            } else {
                ToastUtils.showShortToast(error);
            }
        }
    }

    private class ChangePasswordCallback extends NetworkCallback {

        @Override
        public void onResult(NetworkResultBean result) {
            DialogUtils.hideDialog(loadingDialog);
            if (result.getCode() == ErrorCodes.CODE_20000) {
                ToastUtils.showShortToast("密码修改成功");
                finish();
            } else {
                ToastUtils.showShortToast(result.getMessage());
            }
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
