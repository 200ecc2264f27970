/*
 * Drives a two-mode sign-up screen: a phone flow that first requests and checks a verification
 * code for a phone number and then asks for a username and password, and an email flow that takes
 * username, password and email in one step. Clicks arrive in onViewClick, which reads registerMode
 * and verifyStep to pick a validator and then a request. Each request carries a
 * RegisterResponseHandler tagged with a type number, and onResult switches on that number. A Timer
 * thread posts messages to countdownHandler to run the resend countdown on the thread that created
 * the fragment. On a successful registration the host activity, which must implement
 * RegisterListener, receives the parsed user and is finished.
 */
package cn.valmetia.ui.fragment.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.network.ProfileApi;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UserBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.FileSizeFormatter;
import cn.valmetia.util.TextCodec;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEditText;

import com.alibaba.fastjson.JSON;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentRegister extends FragmentBase {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; only the success branch of
     * the registration responses calls it.
     */
    private RegisterListener callbackListener;
    private EditText phoneNumInput;
    private EditText verifyCodeInput;
    private TextView loginButton;
    private JxEditText regPhoneInput;
    private JxEditText regPasswordInput;
    private NavigationTabStrip tabStrip;
    private LinearLayout phoneVerifyLayout;
    private LinearLayout phoneRegisterLayout;
    private LinearLayout emailRegisterLayout;
    private EditText passwordInput;
    private EditText emailInput;
    private EditText usernameInput;
    private TextView getVerifyCodeView;
    /**
     * The timer and its task exist only between scheduleCountdownTimer and stopCountdown; both are
     * nulled together, so a null timer means no countdown is running.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Message codes sent by the timer task: countdownTickMsg (2) decrements and shows the
     * remaining seconds, and countdownDoneMsg (1) restores the button and ends the countdown.
     */
    private int countdownTickMsg =2;
    private int countdownDoneMsg =1;
    /**
     * Reset to 60 by startCountdown, decremented only in countdownHandler, and tested for zero by
     * the timer task.
     */
    private int countdownSeconds = 60;
    /**
     * Blocks a new send-code request while a countdown is running; set in startCountdown and
     * cleared by the done message.
     */
    private boolean isCountingDown = false;
    /**
     * Guards against a second email registration while one is in flight; set in onViewClick and
     * cleared for request type 2 in onResult and onRequestError.
     */
    private boolean isRegistering = false;
    private byte registerMode = 1;  // 1:手机注册   2:邮箱注册
    /**
     * Holds the last user parsed from a registration response; it keeps its earlier value, null at
     * first, when a response has no data.
     */
    private UserBean registeredUser;
    /**
     * Captured in onPhoneVerified after the code check passes; step 2 registers with this value,
     * not with whatever the input shows at that point.
     */
    private String phoneNumber;
    private byte verifyStep = 1;  // 1:输入验证码    2:完成注册
    /**
     * Read from appConfig in initData and sent only with the organisation registrations.
     */
    private int orgId;

    public static FragmentRegister newInstance() {
        FragmentRegister fragment = new FragmentRegister();
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }


    @Override
    public void initData() {
        // Builds the dialog that the register methods show and RegisterResponseHandler hides when
        // a request ends or fails.
        loadingDialog = new ProgressDialog(context);
        orgId = appConfig.getOrgId();
    }

    @Override
    public void initView() {
        loginButton = (TextView) contentView.findViewById(R.id.btnLogin);
        phoneNumInput = (EditText) contentView.findViewById(R.id.etPhoneNum);
        verifyCodeInput= (EditText) contentView.findViewById(R.id.etVerifyCode);
        getVerifyCodeView = (TextView) contentView.findViewById(R.id.tvGetVerifyCode);
        usernameInput = (EditText) contentView.findViewById(R.id.etUsername);
        emailInput = (EditText) contentView.findViewById(R.id.etEmail);
        passwordInput = (EditText) contentView.findViewById(R.id.etPassword);
        regPhoneInput = (JxEditText) contentView.findViewById(R.id.etPhoneNumReg);
        regPasswordInput = (JxEditText) contentView.findViewById(R.id.etPasswordReg);
        regPhoneInput.setEditHint(resources.getString(R.string.text_user_hint));
        regPasswordInput.setEditHint(resources.getString(R.string.text_password_hint));
        regPasswordInput.setEditStyle((byte) 3);
        tabStrip = (NavigationTabStrip) contentView.findViewById(R.id.nts_common);
        tabStrip.setTitles("手机注册","邮箱注册");
        tabStrip.setTabIndex(0,true);
        phoneVerifyLayout = (LinearLayout) contentView.findViewById(R.id.layPhoneVerify);
        phoneRegisterLayout = (LinearLayout) contentView.findViewById(R.id.layPhoneRegister);
        emailRegisterLayout = (LinearLayout) contentView.findViewById(R.id.layEmailRegister);
    }

    @Override
    public void initListener() {
        // Both views route through onViewClick, which tells them apart by view id.
        loginButton.setOnClickListener(this);
        getVerifyCodeView.setOnClickListener(this);
        tabStrip.setOnTabStripSelectedIndexListener(tabSelectedListener);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName="ValmeTia:"+FragmentRegister.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // Start and end tracking both use pageName from initTag, so the two analytics calls report
        // the same page.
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
            // The host activity must implement RegisterListener; otherwise attaching fails with a
            // ClassCastException carrying a shorter message.
            callbackListener = (RegisterListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }


    @Override
    public void onViewClick(View view) {
        // Only these two ids are handled; a click on any other view falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.btnLogin:
                // registerMode is set by showPhoneRegister and showEmailRegister, so it follows
                // the visible tab; verifyStep moves from 1 to 2 only in onPhoneVerified.
                if (registerMode == 1) {
                    if (verifyStep == 1) {
                        String verifycode = verifyCodeInput.getText().toString().trim();
                        String phoneNum = phoneNumInput.getText().toString().trim();
                        // Each validator returns an empty string when all checks pass, so the
                        // request is sent only when isEmpty is true.
                        if (TextUtils.isEmpty(validatePhoneRegister(verifycode, phoneNum))) {
                            verifyPhoneCode(phoneNum, verifycode);
                        }
                    } else if (verifyStep == 2) {
                        String username = regPhoneInput.getText().trim();
                        String password = regPasswordInput.getText().trim();
                        if (TextUtils.isEmpty(validateUsernameAndPassword(username, password))) {
                            // A user type of 3 selects the organisation endpoint, which also sends
                            // orgId and uses the key mobile instead of phone_num.
                            if (appConfig.getUserType()==3){
                                registerWithPhoneOrg(phoneNumber,orgId,password,username);

                            }else {
                                registerWithPhone(phoneNumber, username, password);
                            }
                        }
                    }
                } else if (registerMode == 2) {
                    // Unlike the phone path, these inputs are not trimmed, so leading or trailing
                    // spaces count toward the 6 to 16 character limits.
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String email = emailInput.getText().toString();
                    // The isRegistering check comes after validation, so a repeated click while a
                    // request is pending still runs the validators but sends nothing.
                    if (TextUtils.isEmpty(validateEmailRegister(username, password, email))
                            && !isRegistering) {
                        // Set before the request so that a fast second click is ignored until
                        // onResult or onRequestError clears it.
                        isRegistering = true;
                        if (appConfig.getUserType()==3){
                            registerWithEmailOrg(email,orgId,password,username);
                        }else{
                            registerWithEmail(username,password,email);
                        }
                    }
                }
                break;
            case R.id.tvGetVerifyCode:
                // This local shadows the phoneNumber field, which stays unchanged until
                // onPhoneVerified.
                String phoneNumber = phoneNumInput.getText().toString().trim();
                if (TextUtils.isEmpty(validatePhoneNumber(phoneNumber)) && !isCountingDown) {
                    sendVerifyCode(phoneNumber);
                    // The countdown starts as soon as the request is sent, whatever the server
                    // answers, and isCountingDown keeps the view from sending again for about 60
                    // seconds.
                    startCountdown();
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * view updates below run there even though the messages come from the Timer thread.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == countdownTickMsg) {
                // The pre-decrement makes the first tick after startCountdown show 59; after 60
                // ticks the count reaches 0 and the timer task switches to the done message.
                getVerifyCodeView.setText("重新发送(" + (--countdownSeconds) + ")");
            } else if (message.what == countdownDoneMsg) {
                getVerifyCodeView.setTextColor(getResources().getColor(R.color.text_resend_color));
                getVerifyCodeView.setText(getResources().getString(R.string.text_get_verifycode));
                // Cancelling the timer here ends the repeating task; the view then shows the
                // get-code text again, and a new code can be requested.
                stopCountdown();
                isCountingDown = false;
            }
        }
    };

    private void startCountdown (){
        countdownSeconds = 60;
        isCountingDown = true;
        getVerifyCodeView.setTextColor(getResources().getColor(R.color.text_edit_hint));
        // The text colour changes here and is restored by the done message, so the view looks
        // disabled only while the countdown runs.
        scheduleCountdownTimer();
    }

    private void scheduleCountdownTimer(){
        // A fresh Timer is created on each start because a cancelled Timer cannot be scheduled
        // again.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                if (countdownSeconds == 0) {
                    countdownHandler.sendEmptyMessage(countdownDoneMsg);
                } else {
                    countdownHandler.sendEmptyMessage(countdownTickMsg);
                }
            }
        };
        // A zero delay and a 1000 ms period give an immediate first tick, then one tick per
        // second.
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopCountdown () {
        if (timer!=null) {
            // Cancelling stops further runs, and dropping both references makes a second call a
            // no-op, as happens when onDetach follows the done message.
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }


    private void sendVerifyCode(String phoneNumber) {
        // Type 1 tells onResult this is the send-code request; keys and values are passed as two
        // arrays in matching order.
        ProfileApi.getInstance().generateCode(new RegisterResponseHandler((byte) 1),
                ParamUtils.copyStrings(new String[]{"phone_num"}),
                ParamUtils.toStrings(phoneNumber));
    }

    private void verifyPhoneCode(String phoneNumber, String verifyCode) {
        // Type 3 routes the answer to the code check in onResult, which calls onPhoneVerified when
        // the data is the string true.
        ProfileApi.getInstance().validateCode(new RegisterResponseHandler((byte) 3),
                ParamUtils.copyStrings(new String[]{"phone_num", "code"}),
                ParamUtils.toStrings(phoneNumber, verifyCode));
    }

    private void onPhoneVerified(){
        // The number is read again from the input here rather than taken from the argument given
        // to verifyPhoneCode.
        phoneNumber = phoneNumInput.getText().toString().trim();
        verifyStep = 2;
        // With verifyStep now 2, showPhoneRegister swaps the code layout for the username and
        // password layout and relabels the button.
        showPhoneRegister();
    }


    private NavigationTabStrip.OnTabStripSelectedIndexListener tabSelectedListener = new NavigationTabStrip.OnTabStripSelectedIndexListener() {
        @Override
        public void onStartTabSelected(String title, int index) {

        }

        @Override
        public void onEndTabSelected(String title, int index) {
            // Index 0 and 1 follow the order of the titles given to setTitles in initView.
            if (index == 0) {
                showPhoneRegister();
            } else if (index == 1) {
                showEmailRegister();
            }
        }
    };


    /**
     * Chooses the phone layout by verifyStep, so returning to this tab after a passed code check
     * shows the username and password form again rather than the code form; the button text
     * changes only in step 2.
     */
    private void showPhoneRegister() {
        if (verifyStep == 2){
            phoneRegisterLayout.setVisibility(View.VISIBLE);
            phoneVerifyLayout.setVisibility(View.GONE);
            loginButton.setText(resources.getString(R.string.text_complete));
        }else {
            phoneVerifyLayout.setVisibility(View.VISIBLE);
            phoneRegisterLayout.setVisibility(View.GONE);
        }
        emailRegisterLayout.setVisibility(View.GONE);
        registerMode = 1;
    }


    /**
     * Hides whichever phone layout belongs to the current step and shows the email form;
     * verifyStep is left unchanged, so switching back resumes the same phone step.
     */
    private void showEmailRegister() {
        if (verifyStep == 2){
            phoneRegisterLayout.setVisibility(View.GONE);
        }else {
            phoneVerifyLayout.setVisibility(View.GONE);
        }
        emailRegisterLayout.setVisibility(View.VISIBLE);
        loginButton.setText(resources.getString(R.string.text_register));
        registerMode = 2;
    }

    private void registerWithEmail(String username, String password,String email){
        // Type 2 marks an email registration, which makes onResult and onRequestError clear
        // isRegistering.
        ScheduleApi.getInstance().register(new RegisterResponseHandler((byte)2),
                ParamUtils.copyStrings(new String[]{"username", "password", "email"}),
                ParamUtils.toStrings(username, password,email));
        // The dialog is shown after the request call and hidden in onRequestEnd or onRequestError.
        loadingDialog.showMessage(resources.getString(R.string.loading_register),(ActivityBase)getActivity());
    }

    private void registerWithEmailOrg(String email, int orgId,String password,String username){
        ScheduleApi.getInstance().registerOrgByEmail(new RegisterResponseHandler((byte)2),
                ParamUtils.copyStrings(new String[]{"email", "orgId","password","username"}),
                ParamUtils.toStrings(email, orgId,password,username));
        loadingDialog.showMessage(resources.getString(R.string.loading_register),(ActivityBase)getActivity());
    }

    private void registerWithPhone(String phoneNum, String username,String password){
        // Type 7 shares the result handling with type 2 but does not touch isRegistering, which
        // the phone path never sets.
        ScheduleApi.getInstance().register(new RegisterResponseHandler((byte)7),
                ParamUtils.copyStrings(new String[]{"username", "password", "phone_num"}),
                ParamUtils.toStrings(username, password,phoneNum));
        loadingDialog.showMessage(resources.getString(R.string.loading_register),(ActivityBase)getActivity());
    }

    private void registerWithPhoneOrg(String phoneNum, int orgId,String password,String username){
        ScheduleApi.getInstance().registerOrgByMobile(new RegisterResponseHandler((byte)7),
                ParamUtils.copyStrings(new String[]{"mobile", "orgId","password","username"}),
                ParamUtils.toStrings(phoneNum, orgId,password,username));
        loadingDialog.showMessage(resources.getString(R.string.loading_register),(ActivityBase)getActivity());
    }


    /**
     * Checks run in order and only the first failure is reported. For example, username 1abcdef
     * has 7 characters and passes the length check but fails on the leading digit, and password
     * 12345 fails on length. The toast is shown with whatever text results.
     */
    private String validateEmailRegister (String username ,String password,String email) {
        String errorInfo = "";
        if (TextUtils.isEmpty(username)) {
            errorInfo = "请输入用户名";
        }else if (username.length()<6 || username.length()>16) {
            errorInfo = "请输入6到16位的用户名";
        } else if (username.charAt(0) >= '0' && username.charAt(0) <= '9'){
            errorInfo = "用户名不能以数字开头";
        }else if (TextUtils.isEmpty(password)){
            errorInfo = "请输入密码";
        }else if (password.length()<6 || password.length()>16) {
            errorInfo = "请输入6到16位的密码";
        }else if (TextUtils.isEmpty(email)){
            errorInfo = "请输入邮箱";
        } else if (!TextCodec.isEmail(email)){
            errorInfo = "请输入正确的邮箱";
        }
        ToastUtils.showLongToast(errorInfo);
        return errorInfo;
    }


    /**
     * The verification code is checked before the phone number, so an empty code is reported even
     * when the number is also wrong.
     */
    private String validatePhoneRegister(String verifycode,String phoneNum){
        String errorInfo = "";
        if (TextUtils.isEmpty(verifycode)){
            errorInfo = "请输入验证码";
        }else if (TextUtils.isEmpty(phoneNum)) {
            errorInfo = "请输入手机号码";
        }else if (!TextCodec.isPhoneNumber(phoneNum)) {
            errorInfo = "请输入正确的手机号码";
        }
        ToastUtils.showLongToast(errorInfo);
        return errorInfo;
    }


    private String validatePhoneNumber (String phoneNum) {
        String errorInfo = "";
        if (TextUtils.isEmpty(phoneNum)) {
            errorInfo = "请输入手机号码";
        }else if (!TextCodec.isPhoneNumber(phoneNum)) {
            errorInfo = "请输入正确的手机号码";
        }
        ToastUtils.showLongToast(errorInfo);
        return errorInfo;
    }

    /**
     * Username length is measured with FileSizeFormatter.getTextLength instead of String.length,
     * so the 6 to 16 bounds here can differ from the email form; the password still uses length().
     */
    private String validateUsernameAndPassword (String username ,String password) {
        String errorInfo = "";
        if (TextUtils.isEmpty(username)) {
            errorInfo = "请输入用户名";
        }else if (FileSizeFormatter.getTextLength(username)<6 || FileSizeFormatter.getTextLength(username)>16) {
            errorInfo = "请输入6到16位的用户名，汉字最长8位";
        } else if (username.charAt(0) >= '0' && username.charAt(0) <= '9'){
            errorInfo = "用户名不能以数字开头";
        }else if (TextUtils.isEmpty(password)){
            errorInfo = "请输入密码";
        }else if (password.length()<6 || password.length()>16) {
            errorInfo = "请输入6到16位的密码";
        }
        ToastUtils.showLongToast(errorInfo);
        return errorInfo;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Responses that arrive after this point find the dialog and listener null, and
        // stopCountdown keeps the timer from posting after detach.
        loadingDialog = null;
        callbackListener = null;
        stopCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
    }

    public interface RegisterListener {
        void onRegisterSuccess(UserBean userBean);
    }

    private class RegisterResponseHandler extends NetworkCallback {
        /**
         * Set once per request: 1 sends a code, 3 checks a code, 2 is an email registration and 7
         * is a phone registration.
         */
        private byte requestType;

        public RegisterResponseHandler(byte requestType) {
            this.requestType=requestType;
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            // The result of every request type is handled here, in onResult.
            switch (requestType) {
                case 1:    // 获取验证码
                    // Only the code CODE_80008 produces a message for a send-code response; other
                    // results are ignored.
                    if (resultBean.getCode() == ErrorCodes.CODE_80008){
                        ToastUtils.showLongToast(resources.getString(R.string.toast_phone_exist_error));
                    }
                    break;
                case 3:     // 验证手机号
                    // When data is empty, the server message is shown instead of the wrong-code
                    // text.
                    if (!TextUtils.isEmpty(resultBean.getData())) {
                        if (resultBean.getData().equals("true")) {
                            onPhoneVerified();
                        }else {
                            ToastUtils.showLongToast(resources.getString(R.string.toast_verifycode_error));
                        }
                    }else{
                        ToastUtils.showLongToast(resultBean.getMessage());
                    }
                    break;
                case 7:
                case 2:      // 邮箱注册  手机注册

                    if (requestType==2){
                        isRegistering = false;
                    }

                    if (!TextUtils.isEmpty(resultBean.getData())) {
                        // The data string is parsed into UserBean whenever it is present, even
                        // when the result code is not success.
                        registeredUser =JSON.parseObject(resultBean.getData().toString(), UserBean.class);
                    }
                    if(resultBean.getCode() == ErrorCodes.SUCCESS_CODE){
                        // getActivity is null after detach, and onDetach also nulls
                        // callbackListener, so this check means the listener is called only while
                        // the fragment is attached.
                        if (getActivity()!=null) {
                            // The listener is notified before the activity is finished, so it
                            // receives the user while the activity still exists.
                            callbackListener.onRegisterSuccess(registeredUser);
                            getActivity().finish();
                            ToastUtils.showShortToast(resources.getString(R.string.toast_success_register));
                        }
                    }else {
                        // The failure text joins a resource string and the server message with a
                        // colon.
                        ToastUtils.showLongToast(resources.getString(R.string.toast_success_fail)+":"+resultBean.getMessage());
                    }
                    break;
            }

        }

        /**
         * Delegates to ActivityBase.exitToLogin, so the host activity must be an ActivityBase.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Hides the dialog once a request ends; onRequestError hides it too, so failures do
            // not leave it open.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void logError(String errorInfo) {
            super.logError(errorInfo);
            // Logged errors are also treated as request errors, so isRegistering is cleared and
            // the dialog is hidden.
            onRequestError(errorInfo);
        }

        @Override
        public void onRequestError(String errorInfo) {
            if (requestType==2){
                isRegistering = false;
            }
            DialogUtils.hideDialog(loadingDialog);
        }
    }

}
