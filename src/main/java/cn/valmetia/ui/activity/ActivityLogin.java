/*
 * Runs the username/password login and swaps the form for the forget-password, register or
 * activation page inside the same screen. onViewClick validates the fields with check, and login
 * sends them to ScheduleApi behind a progress dialog. LoginCallback then either opens
 * FragmentActivate for an account that is not yet activated, or stores the user and closes.
 * showPage and onBackPressed share title, loginLayout and currentFragment, so one page at a time
 * covers the form. The register and activate pages report back through their listener interfaces,
 * which both end in loginSuccess.
 */
package cn.valmetia.ui.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UserBean;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.constants.BroadcastKeys;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.ui.fragment.login.FragmentActivate;
import cn.valmetia.ui.fragment.login.FragmentForgetPassword;
import cn.valmetia.ui.fragment.login.FragmentRegister;
import cn.valmetia.util.TextCodec;

import com.alibaba.fastjson.JSON;

/**
 * 登录页: the login form, and the register, forget-password and activation pages in the container.
 * Every success stores the user in UserConfig and posts "broadcast_action_login".
 */
public class ActivityLogin extends ActivityBase implements FragmentRegister.RegisterListener,
        FragmentForgetPassword.OnResetListener, FragmentActivate.OnActivateListener {

    private LinearLayout loginLayout;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Kept so that onActivateClick can reach the page LoginCallback opened; it is null until
     * LoginCallback creates it.
     */
    private FragmentActivate activateFragment;
    /**
     * The toolbar title: showPage replaces it with the page's name, and onBackPressed restores
     * "登录".
     */
    private String title = "登录";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // One dialog is reused for every login request, and each LoginCallback path hides it.
        loadingDialog = new ProgressDialog(this);
    }

    @Override
    public void initView() {
        loginLayout = (LinearLayout) findViewById(R.id.layLogin);
        usernameEdit = (EditText) findViewById(R.id.etUsername);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityLogin.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Only the username is trimmed; the password is sent exactly as typed, spaces
                // included.
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // check returns "" when every rule passes and has already shown a toast otherwise,
                // so only a valid pair reaches login.
                if (TextUtils.isEmpty(check(username, password))) {
                    login(username, password);
                }
                break;
            case R.id.tvForgetPassword:
                showPage(FragmentForgetPassword.newInstance(), "忘记密码");
                break;
            case R.id.tvRegister:
                showPage(FragmentRegister.newInstance(), "注册");
                break;
        }
    }

    /** The submit button of fragment_activate_user (android:onClick). */
    public void onActivateClick(View v) {
        // activateFragment is set before the activation layout is shown, since only LoginCallback
        // opens that page.
        activateFragment.submitActivation();
    }

    /**
     * The rules run in order and the first one that fails wins: empty username, then empty
     * password, then an '@' in the name that TextCodec.isEmail rejects. A name without '@' counts
     * as a plain username and skips the email test; for example "alice" passes but "alice@" fails.
     */
    private String check(String username, String password) {
        String result = "";
        if (TextUtils.isEmpty(username)) {
            result = "请输入用户名";
        } else if (TextUtils.isEmpty(password)) {
            result = "请输入密码";
        } else if (username.contains("@") && !TextCodec.isEmail(username)) {
            result = "请输入正确的邮箱";
        }
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.showShortToast(result);
        }
        return result;
    }

    private void login(String username, String password) {
        // Keys and values are paired by position: "username" with the trimmed name, "password"
        // with the raw password.
        ScheduleApi.getInstance().login(new LoginCallback(),
                ParamUtils.copyStrings(new String[]{"username", "password"}),
                ParamUtils.toStrings(username, password));
        // The dialog is shown after the request is queued, and every callback path hides it
        // however the request ends.
        loadingDialog.showMessage(resources.getString(R.string.loading_login), this);
    }

    /**
     * The form is hidden rather than removed, so onBackPressed can show it again with the typed
     * fields intact.
     */
    private void showPage(FragmentBase page, String pageTitle) {
        title = pageTitle;
        toolbar.setTitle(title);
        loginLayout.setVisibility(View.GONE);
        showFragment(page);
    }

    @Override
    public void onBackPressed() {
        // While a page covers the form, back removes only that page and brings the form back; with
        // the form showing, back leaves the screen. commitAllowingStateLoss lets the removal run
        // even after the state has been saved.
        if (currentFragment != null) {
            fragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
            title = "登录";
            toolbar.setTitle(title);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 保存登录用户并通知各页面
     */
    public void loginSuccess(UserBean user) {
        UserConfig userConfig = UserConfig.getInstance(this);
        userConfig.setUserId(user.getId());
        userConfig.setUserToken(user.getToken());
        userConfig.setUserName(user.getUsername());
        userConfig.setUserRoll(user.getRoll());
        userConfig.setOrgId(user.getOrg_id());
        userConfig.setLoggedOut(false);
        userConfig.applyIf(true);

        // Screens listening on RxBus for BROADCAST_ACTION_LOGIN hear about the new user.
        // loginSuccess neither closes this screen nor shows a toast; only the LoginCallback path
        // does both.
        MsgEvent event = new MsgEvent();
        event.setMsg(BroadcastKeys.BROADCAST_ACTION_LOGIN);
        RxBus.getInstance().post(event);
    }

    @Override
    public void onRegisterSuccess(UserBean userBean) {
        loginSuccess(userBean);
    }

    @Override
    public void onActivated(UserBean successUser) {
        loginSuccess(successUser);
    }

    private class LoginCallback extends NetworkCallback {

        @Override
        public void onResult(NetworkResultBean result) {
            DialogUtils.hideDialog(loadingDialog);
            // Parsing needs both CODE_20000 and non-empty data; any other reply shows the server's
            // message instead.
            if (result.getCode() == ErrorCodes.CODE_20000 && !TextUtils.isEmpty(result.getData())) {
                UserBean user = JSON.parseObject(result.getData(), UserBean.class);
                // An inactive account is not stored here: the activation page gets the parsed
                // user, and onActivated saves the user that page reports.
                if (!user.isActivated()) {
                    activateFragment = FragmentActivate.newInstance(user);
                    showPage(activateFragment, "激活账号");
                } else {
                    // The user is saved and announced before finish, so listeners learn of the
                    // login while this screen closes.
                    loginSuccess(user);
                    finish();
                    ToastUtils.showShortToast(resources.getString(R.string.toast_success_login));
                }
            } else {
                ToastUtils.showShortToast(result.getMessage());
            }
        }

        @Override
        public void onSessionOutOfDate() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }

        /**
         * Besides hiding the dialog, this is the only path that shows the generic network-error
         * toast.
         */
        @Override
        public void logError(String errorMessage) {
            super.logError(errorMessage);
            DialogUtils.hideDialog(loadingDialog);
            ToastUtils.showShortToast(resources.getString(R.string.toast_network_error));
        }
    }
}
