/*
 * Drives a two-tab registration screen: a phone tab that first verifies an SMS code and then
 * collects a username and password, and an email tab that collects a username, password and
 * address. Clicks reach onViewClick, which validates the input with the check methods and sends
 * requests through the protocol singletons. Every request shares one listener, and the response id
 * it receives picks the branch. registerState records the visible tab and verifyState the phone
 * step, and together they decide what the shared button submits. A Timer posts ticks to a Handler,
 * which runs the resend countdown on the main thread.
 */
package cn.valmetia.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.bean.UserBean;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.protocol.ProtocolProfile;
import cn.valmetia.protocol.ProtocolSms;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.UtilRegex;
import cn.valmetia.util.viewutils.UtilJxDialog;
import cn.valmetia.util.viewutils.UtilToast;
import cn.valmetia.widget.JxEditText;
import cn.valmetia.widget.JxTabView;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentRegister extends FragmentBase {

    private JxTabView mJxTabViewOne, mJxTabViewTwo;
    private TextView btnRegister;
    private JxEditText etPhoneNum, etVerifyCode;// 手机验证-电话号码和验证码
    private JxEditText etUsername, etEmail, etPassword;// 邮箱注册-用户名，邮箱，密码
    private JxEditText etUsernameReg, etPasswordReg;// 电话注册-用户名，密码
    private TextView tvGetVerify; // 获取验证码
    private LinearLayout layPhoneVerify, layPhoneRegister, layEmailRegister; // 注册tab的布局
    private UserBean mUser;
    private Timer timerVerifyCode;
    private TimerTask timerTaskVerifyCode;
    private JxProgressDialog mDialogProgress;

    /**
     * The timer task sends one of these two ids each second, and the handler branches on msg.what.
     */
    private int HANDLE_VERIFYING = 2; // handler验证中
    private int HANDLE_VERIFY_OVER = 1; // handler验证结束

    /**
     * Seconds left in the resend countdown. startCount resets it to 60, and the handler decrements
     * it once per VERIFYING tick.
     */
    private int CONST_ONE_MINUTE = 60; // 倒计时60s
    /**
     * True while the countdown runs. It blocks further code requests until the OVER tick clears
     * it.
     */
    private boolean count_state = false; // 倒计时状态
    /**
     * Set just before an email register request is sent, and cleared by its response or by any
     * failure callback, so repeated clicks meanwhile send nothing.
     */
    private boolean register_state = false; // 避免反复提交注册请求
    /**
     * The verified phone number, captured in verifySuccess and later passed as the phone to the
     * phone register request.
     */
    private String phoneNum;
    /**
     * 1 while the phone tab is shown and 2 for the email tab. It is set by showPhoneReg and
     * showEmailReg.
     */
    private byte registerState = 1; // 注册状态(手机注册，邮箱注册)
    /**
     * 1 until the SMS code is confirmed and 2 after verifySuccess. Nothing in this class sets it
     * back to 1.
     */
    private byte verifyState = 1; // 手机验证状态

    public static FragmentRegister getFragmentRegister() {
        FragmentRegister frg = new FragmentRegister();
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void initData() {
        // Both register senders show this dialog, and the listener dismisses it through
        // UtilJxDialog.
        mDialogProgress = new JxProgressDialog(context);
    }

    @Override
    public void initView() {
        mJxTabViewOne = (JxTabView) contentView.findViewById(R.id.tab_one);
        mJxTabViewTwo = (JxTabView) contentView.findViewById(R.id.tab_two);
        btnRegister = (TextView) contentView.findViewById(R.id.btnLogin);

        etPhoneNum = (JxEditText) contentView.findViewById(R.id.etPhoneNum);
        etVerifyCode = (JxEditText) contentView
                .findViewById(R.id.etVerifyCode);
        tvGetVerify = (TextView) contentView
                .findViewById(R.id.tvGetVerifyCode);
        etPhoneNum.setEditHint(resources
                .getString(R.string.text_phonenum_hint));
        etVerifyCode.setEditHint(resources
                .getString(R.string.text_verifycode_hint));
        etPhoneNum.setEditStyle((byte) 1);
        etVerifyCode.setEditStyle((byte) 1);

        etUsername = (JxEditText) contentView.findViewById(R.id.etUsername);
        etEmail = (JxEditText) contentView.findViewById(R.id.etEmail);
        etPassword = (JxEditText) contentView.findViewById(R.id.etPassword);
        etUsername.setEditHint(resources.getString(R.string.text_user_hint));
        etEmail.setEditHint(resources.getString(R.string.text_email_hint));
        etPassword
                .setEditHint(resources.getString(R.string.text_password_hint));
        etPassword.setEditStyle((byte) 3);
        etEmail.setEditStyle((byte) 2);

        etUsernameReg = (JxEditText) contentView
                .findViewById(R.id.etPhoneNumReg);
        etPasswordReg = (JxEditText) contentView
                .findViewById(R.id.etPasswordReg);
        etUsernameReg.setEditHint(resources.getString(R.string.text_user_hint));
        etPasswordReg.setEditHint(resources
                .getString(R.string.text_password_hint));
        etPasswordReg.setEditStyle((byte) 3);

        // These three layouts are toggled by showPhoneReg and showEmailReg. After showPhoneReg
        // runs, exactly one of them is visible.
        layPhoneVerify = (LinearLayout) contentView
                .findViewById(R.id.layPhoneVerify);
        layPhoneRegister = (LinearLayout) contentView
                .findViewById(R.id.layPhoneRegister);
        layEmailRegister = (LinearLayout) contentView
                .findViewById(R.id.layEmailRegister);
    }

    @Override
    public void initListener() {
        mJxTabViewOne.setOnClickListener(this);
        mJxTabViewTwo.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvGetVerify.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentRegister.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.tvGetVerifyCode:
            // 获取验证码
            String phoneNumber = etPhoneNum.getText().toString().trim();
            // An empty number only shows a toast. Otherwise a code is requested only while no
            // countdown runs, and the countdown starts right after sending without waiting for the
            // reply.
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!count_state) {
                    getValidateCode(phoneNumber);
                    startCount();
                }

            } else
                UtilToast.showToast(getResources().getString(
                        R.string.toast_enter_phone_num));
            break;
        case R.id.btnLogin:
            // 注册|提交|完成
            if (registerState == 1) {
                // 手机注册
                if (verifyState == 1) {
                    // 验证手机状态
                    String verify_code = etVerifyCode.getText().toString()
                            .trim();
                    // This local phoneNum shadows the field of the same name. The field stays
                    // unset until verifySuccess.
                    String phoneNum = etPhoneNum.getText().toString().trim();
                    // The check methods return an empty string when every rule passes, so an empty
                    // result means the input is accepted.
                    if (TextUtils.isEmpty(checkPhoneVerify(verify_code,
                            phoneNum)))
                        sendRequestVerifyCode(phoneNum, verify_code);
                } else if (verifyState == 2) {
                    // 注册手机状态
                    String username = etUsernameReg.getText().trim();
                    String password = etPasswordReg.getText().trim();
                    // The register step sends the phoneNum field captured at verification, not the
                    // current text of etPhoneNum, so later edits to that box do not change the
                    // registered number.
                    if (TextUtils
                            .isEmpty(checkPhoneReg(username, password)))
                        sendRequestPhoneRegister(phoneNum, username, password);
                }
            } else if (registerState == 2) {
                // 邮箱注册
                String username = etUsername.getText().trim();
                String password = etPassword.getText().trim();
                String email = etEmail.getText().trim();
                if (TextUtils.isEmpty(checkEmailReg(username, password, email))) {
                    if (!register_state) {
                        // 避免重复请求注册
                        register_state = true;
                        sendRequestEmailRegister(username, password, email);
                    }
                }
            }
			break;
		// Tab clicks uncheck both tabs first, and the show method then checks only the selected
		// one.
		case R.id.tab_one:
			clearFocus();
			showPhoneReg();
			break;
		case R.id.tab_two:
			clearFocus();
			showEmailReg();
			break;
		}
	}

	private Handler verifyCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each VERIFYING tick pre-decrements the count before showing it, so the first tick,
			// sent at once with the count at 60, displays 59.
			if (msg.what == HANDLE_VERIFYING) {
				tvGetVerify.setText("重新发送(" + --CONST_ONE_MINUTE + ")");
			} else if (msg.what == HANDLE_VERIFY_OVER) {
				tvGetVerify.setTextColor(getResources().getColor(
						R.color.text_resend_color));
				tvGetVerify.setText(getResources().getString(
						R.string.text_get_verifycode));
				cancelVerifyTimer();
				count_state = false;
			}
		};
	};

	/**
	 * 启动倒计时
	 */
	private void startCount() {
		// Resetting to 60 makes a repeated countdown start from a full minute rather than from the
		// 0 left by the last run.
		CONST_ONE_MINUTE = 60;
		count_state = true;
		tvGetVerify.setTextColor(getResources().getColor(
				R.color.text_edit_hint));
		startTimer();
	}

	/**
	 * 启动验证码的计时器
	 */
	private void startTimer() {
		timerVerifyCode = new Timer();
		timerTaskVerifyCode = new TimerTask() {
			public void run() {
				// The task only reads the count; the decrement happens in the handler. Ticks at 0
				// through 59 seconds send VERIFYING and take the count from 60 to 0, so the tick
				// at 60 seconds sends OVER.
				if (CONST_ONE_MINUTE == 0) {
					verifyCodeHandler.sendEmptyMessage(HANDLE_VERIFY_OVER);
				} else {
					verifyCodeHandler.sendEmptyMessage(HANDLE_VERIFYING);
				}

			}
		};
		// With zero delay and a 1000 ms period, the first tick runs at once and the rest follow
		// each second until the timer is cancelled.
		timerVerifyCode.schedule(timerTaskVerifyCode, 0, 1000);

	}

	/**
	 * 停止验证码计时器
	 */
	private void cancelVerifyTimer() {
		// The null check lets both the OVER tick and onDetach call this when no timer exists.
		// Dropping the references makes the next startTimer build a new Timer, because a cancelled
		// Timer cannot schedule tasks again.
		if (timerVerifyCode != null) {
			timerVerifyCode.cancel();
			timerVerifyCode = null;
			timerTaskVerifyCode = null;
		}
	}

    private CommonListener listener = new CommonListener() {

        @Override
        public void onResponse(NetworklResultBean result, byte id) {
            // The dialog is dismissed before any branching, so every response id, including ids
            // with no case below, ends the progress display.
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            switch (id) {
            case 3:
                // 验证码回调
                String verify = result.getData();
                // Only the exact data string "true" counts as a correct code. Other non-empty data
                // shows the code-error toast, and empty data shows the server's message instead.
                if (!TextUtils.isEmpty(verify)) {
                    if (result.getData().equals("true")) {
                        verifySuccess();
                    } else {
                        UtilToast
                                .showToast(resources
                                        .getString(R.string.toast_verifycode_error));
                    }

                } else {
                    UtilToast.showToast(result.getMessage());
                }
                break;
            // Ids 2 and 7 share this branch by fall-through. Only id 2 clears register_state,
            // since only the email path sets it.
            case 2:
                // 邮箱注册回调
            case 7:
                // 手机注册回调
                if (id == 2)
                    register_state = false; // 提交注册结束
                // A user is parsed only from non-empty data. Otherwise mUser keeps its earlier
                // value, which may be null.
                if (!TextUtils.isEmpty(result.getData())) {
                    mUser = JSON.parseObject(result.getData().toString(),
                            UserBean.class);
                }
                // On success the host must be an ActivityLogin; it receives the user and is then
                // finished. If getActivity returns null, all of this is skipped, the toast
                // included.
                if (result.getCode() == ResponseCode.RESPONSE_SUCCESS) {
                    if (getActivity() != null) {
                        ((ActivityLogin) getActivity()).loginSuccess(mUser);
                        getActivity().finish();
                        UtilToast.showToastShort(resources
                                .getString(R.string.toast_success_register));
                    }
                } else {
                    UtilToast.showToastShort(resources
                            .getString(R.string.toast_success_fail)
                            + ":" + result.getMessage());
                }

                break;

            }

        }

        @Override
        public void onErrorResponse(String msg) {
            // Each failure path clears register_state so the email form can be submitted again.
            register_state = false;
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            UtilToast.showToastShort(msg);

        }

        // Session expiry only clears register_state here and leaves the progress dialog open.
        @Override
        public void onSessionOutOfDate() {
            register_state = false;
        }

        @Override
        public void onServerError(String msg) {
            register_state = false;
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            UtilToast.showToastShort(msg);
        }

    };


    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    private void getValidateCode(String phoneNum) {
        // The same listener object fills both callback parameters; sendRequestVerifyCode does the
        // same.
        ProtocolSms.getInstance().sendRequestGetVerifyCode(phoneNum, listener,
                listener);
    }

    private void sendRequestVerifyCode(String phone_num, String code) {
        ProtocolSms.getInstance().sendRequestVerifyCode(phone_num, code,
                listener, listener);
    }

    private void clearFocus() {
        mJxTabViewOne.setChecked(false);
        mJxTabViewTwo.setChecked(false);
    }

    /**
     * 验证手机号成功回调
     */
    private void verifySuccess() {
        // The number is read from the box when the reply arrives, so the stored value is whatever
        // the box holds at that moment.
        phoneNum = etPhoneNum.getText().toString().trim();
        verifyState = 2;
        // Setting step 2 before calling showPhoneReg makes it swap the verify layout for the
        // register layout and relabel the button.
        showPhoneReg();
    }

    /**
     * 电话号码注册
     */
    private void showPhoneReg() {
        mJxTabViewOne.setChecked(true);
        if (verifyState == 2) {
            layPhoneRegister.setVisibility(View.VISIBLE);
            layPhoneVerify.setVisibility(View.GONE);
            btnRegister
                    .setText(resources.getString(R.string.text_complete));
        } else {
            layPhoneVerify.setVisibility(View.VISIBLE);
            layPhoneRegister.setVisibility(View.GONE);
        }

        layEmailRegister.setVisibility(View.GONE);
        registerState = 1;
    }

    /**
     * 邮箱注册
     */
    private void showEmailReg() {
        // Only the phone layout that matches verifyState is hidden, which relies on showPhoneReg
        // having left just that one visible.
        mJxTabViewTwo.setChecked(true);
        if (verifyState == 2) {
            layPhoneRegister.setVisibility(View.GONE);
        } else {
            layPhoneVerify.setVisibility(View.GONE);
        }
        layEmailRegister.setVisibility(View.VISIBLE);
        btnRegister.setText(resources.getString(R.string.text_register));
        registerState = 2;
    }

    private void sendRequestEmailRegister(String username, String password,
            String email) {
        // The request is sent before the dialog is shown. The cast requires the host activity to
        // be an ActivityBase.
        ProtocolProfile.getInstance().sendRequestEmailRegister(username,
                password, email, listener, listener);
        mDialogProgress.show(
                resources.getString(R.string.loading_register),
                (ActivityBase) getActivity());
    }

    private void sendRequestPhoneRegister(String phone, String username,
            String password) {
        // The protocol call takes username, password, phone, an order that differs from this
        // method's parameters.
        ProtocolProfile.getInstance().sendRequestPhoneRegister(username,
                password, phone, listener, listener);
        mDialogProgress.show(
                resources.getString(R.string.loading_register),
                (ActivityBase) getActivity());
    }

    private String checkEmailReg(String username, String password, String email) {
        // Rules run in order, and the first failing one sets the message. For example, the
        // username "abc" has length 3, which is below 6, so the length message is returned and the
        // password and email are not examined. The bounds are inclusive, so lengths 6 and 16 pass.
        String result = "";
        if (TextUtils.isEmpty(username))
            result = "请输入用户名";
        else if (username.length() < 6 || username.length() > 16)
            result = "请输入6到16位的用户名";
        else if (TextUtils.isEmpty(password))
            result = "请输入密码";
        else if (password.length() < 6 || password.length() > 16)
            result = "请输入6到16位的密码";
        else if (TextUtils.isEmpty(email))
            result = "请输入邮箱";
        else if (!UtilRegex.checkEmailFormat(email))
            result = "请输入正确的邮箱";

        // The toast is shown with whatever result holds, including the empty string when all rules
        // pass.
        UtilToast.showToastShort(result);
        return result;
    }

    /**
     * Only presence is checked, not format. The code is checked first, so when both are empty only
     * the code message is returned.
     */
    private String checkPhoneVerify(String veryCode, String phoneNum) {
        String result = "";
        if (TextUtils.isEmpty(veryCode))
            result = "请输入验证码";
        else if (TextUtils.isEmpty(phoneNum))
            result = "请输入电话号码";
        UtilToast.showToastShort(result);
        return result;
    }

    /**
     * Applies the same username and password rules as checkEmailReg, without the email checks.
     */
    private String checkPhoneReg(String username, String password) {
        String result = "";
        if (TextUtils.isEmpty(username))
            result = "请输入用户名";
        else if (username.length() < 6 || username.length() > 16)
            result = "请输入6到16位的用户名";
        else if (TextUtils.isEmpty(password))
            result = "请输入密码";
        else if (password.length() < 6 || password.length() > 16)
            result = "请输入6到16位的密码";

        UtilToast.showToastShort(result);
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDialogProgress = null;
        // Cancelling the timer here stops further ticks from posting updates to views of a
        // detached fragment.
        cancelVerifyTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog reference is cleared here as well as in onDetach.
        mDialogProgress = null;
    }
}
