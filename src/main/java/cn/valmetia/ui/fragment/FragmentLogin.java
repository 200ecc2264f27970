/*
 * Runs the login screen. It reads a username and password from two custom edit fields, checks them
 * locally, and sends a login request through the ProtocolProfile singleton while a progress dialog
 * shows. The shared listener field gets the reply, dismisses the dialog and parses the user. On
 * success it hands the user to the host ActivityLogin and finishes that activity. The
 * forgot-password link goes to the host through ActivityCallbacks, and onAttach requires the
 * activity to implement that interface.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.bean.UserBean;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.protocol.ProtocolProfile;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.UtilRegex;
import cn.valmetia.util.viewutils.UtilJxDialog;
import cn.valmetia.util.viewutils.UtilToast;
import cn.valmetia.widget.JxEditText;

import com.alibaba.fastjson.JSON;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentLogin extends FragmentBase {

	private TextView tvLogin;
	private TextView tvForgetPassword;
	private CircleImageView ivAvatar;
	private JxEditText etUsername;
	private JxEditText etPassword;

	private UserBean mUser;
	private JxProgressDialog mDialogProgress;
	private ActivityCallbacks mCallbacks;

	public interface ActivityCallbacks {
		void forgetPassword();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_login;
	}

	@Override
	public void initData() {
		mDialogProgress = new JxProgressDialog(context);
	}

	@Override
	public void initView() {
		tvLogin = (TextView) contentView.findViewById(R.id.btnLogin);
		tvForgetPassword = (TextView) contentView.findViewById(R.id.tvForgetPassword);
		ivAvatar = (CircleImageView) contentView.findViewById(R.id.ivAvatar);

		etUsername = (JxEditText) contentView.findViewById(R.id.etUsername);
		etPassword = (JxEditText) contentView.findViewById(R.id.etPassword);

		etUsername.setEditHint(resources.getString(R.string.text_username_hint));
		etPassword.setEditStyle((byte) 3);
		etPassword.setEditHint(resources.getString(R.string.text_password_hint));
	}

	@Override
	public void initListener() {
		tvLogin.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindData() {
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentLogin.class.getSimpleName();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (ActivityCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement Callbacks.");
		}
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			String username = etUsername.getText();
			String password = etPassword.getText();

			// check returns an empty string when input passes. Any other message means a toast was
			// shown and no request is sent. For example, "a@b" with a bad email format stops here.
			if (TextUtils.isEmpty(check(username, password))) {
				sendRequestLogin(username, password);
			}
			break;
		case R.id.tvForgetPassword:
			mCallbacks.forgetPassword();
			break;
		}
	}

	private void sendRequestLogin(String username, String password) {
			// The same listener object fills both listener parameters of the protocol call.
			ProtocolProfile.getInstance().sendRequestLogin(username, password, listener, listener);
			// The dialog needs the host as an ActivityBase, so any other host activity throws a
			// ClassCastException here.
			mDialogProgress.show(resources.getString(R.string.loading_login), (ActivityBase) getActivity());
	}

	private String check(String username, String password) {
		String result = "";
		// Only the first failure is reported, checked in this order: empty username, empty
		// password, then email format. The email check runs only when the username contains '@',
		// so "alice" skips it.
		if (TextUtils.isEmpty(username))
			result = "请输入用户名";
		else if (TextUtils.isEmpty(password))
			result = "请输入密码";
		else if (username.contains("@") && !UtilRegex.checkEmailFormat(username))// 含@时校验邮箱格式
			result = "请输入正确的邮箱";
		UtilToast.showToastShort(result);
		return result;
	}

	public static FragmentLogin getFragmentLogin() {
		FragmentLogin frg = new FragmentLogin();
		return frg;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDialogProgress = null;
	}

	public CommonListener listener = new CommonListener() {
		@Override
		public void onResponse(NetworklResultBean result, byte id) {
			// The progress dialog is dismissed first on the response and both error paths.
			// onSessionOutOfDate leaves it as is.
			UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
			switch (id) {
			// Id 1 marks the reply to the login request.
			case 1:// 登录
				// mUser is parsed whenever data is present, even when the code is a failure. Only
				// the success branch uses it.
				if (result.getData() != null) {
					mUser = JSON.parseObject(result.getData().toString(), UserBean.class);
				}
				if (result.getCode() == ResponseCode.RESPONSE_SUCCESS) {
					// getActivity returns null once the fragment is detached. In that case the
					// user is not handed over, but the success toast still shows.
					Activity activity = getActivity();
					if (activity != null) {
						((ActivityLogin) activity).loginSuccess(mUser);
						activity.finish();
					}
					UtilToast.showToastShort(resources.getString(R.string.toast_success_login));
				} else {
					// On failure the server's own message is shown.
					UtilToast.showToastShort(result.getMessage());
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
