/*
 * Builds the user-account requests (login, email and phone registration, logout, password reset,
 * profile fetch and profile update) and queues them through the shared senders in ProtocolBase.
 * Each method writes its fields into a GET query string, encoding text values as UTF-8, and then
 * passes the URL, a request id and the caller's listeners to a base sender. The base sender
 * appends the stored user token and sets the timeout. One lazily created instance serves every
 * caller, and it holds no per-request state.
 */
package cn.valmetia.protocol;

import android.text.TextUtils;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户信息协议
 * 
 */
public class ProtocolProfile extends ProtocolBase {
	/**
	 * Each send method passes one of these ids to the base sender, which hands it to the
	 * JxStringRequest together with the caller's listeners.
	 */
	public static final byte REQUEST_ID_LOGIN = 0x01;
	public static final byte REQUEST_ID_REGISTER_EMAIL = 0x02;
	public static final byte REQUEST_ID_LOGOUT = 0x03;
	public static final byte REQUEST_ID_FORGETPASSWORD = 0x04;
	public static final byte REQUEST_ID_PROFILE = 0x05;
	public static final byte REQUEST_ID_UPLOAD_PROFILE = 0x06;
	public static final byte REQUEST_ID_REGISTER_PHONE = 0x07;

	private static ProtocolProfile INSTANCE;

	/**
	 * The instance is created on the first call and reused for every later call.
	 */
	public static ProtocolProfile getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProtocolProfile();
		}
		return INSTANCE;
	}

	/**
	 * 用户登录
	 * 
	 * @param name
	 * @param password
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestLogin(String name, String password, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		// The name is encoded only when it is non-empty. If UTF-8 is reported as unsupported, the
		// raw name goes into the URL unchanged.
		try {
			if (!TextUtils.isEmpty(name)) {
				name = URLEncoder.encode(name, CHARSET_UTF_DEF);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// For example, a name of "a b" with password "p&q" gives "…?username=a+b&password=p%26q".
		// The base sender then appends "&token=…" if a token is stored.
		String url = HttpUrls.URL_USER_LOGIN + "?username=" + name + "&password=" + encodeParam(password);
		sendCommonRequestByGet(url, REQUEST_ID_LOGIN, listener, errorListener);
	}

	/**
	 * 邮箱注册
	 * 
	 * @param name
	 * @param password
	 * @param email
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestEmailRegister(String name, String password, String email,
			JxListener<String> listener, Response.ErrorListener errorListener) {
		try {
			if (!TextUtils.isEmpty(name)) {
				name = URLEncoder.encode(name, CHARSET_UTF_DEF);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = HttpUrls.URL_USER_REGISTER + "?username=" + name + "&password=" + encodeParam(password) + "&email="
				+ encodeParam(email);
		// This uses the long sender, with a 20 second timeout instead of 5 seconds.
		sendCommonRequestByGetLong(url, REQUEST_ID_REGISTER_EMAIL, listener, errorListener);
	}

	public void sendRequestPhoneRegister(String name, String password, String phone,
			JxListener<String> listener, Response.ErrorListener errorListener) {
		try {
			if (!TextUtils.isEmpty(name)) {
				name = URLEncoder.encode(name, CHARSET_UTF_DEF);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = HttpUrls.URL_USER_MOBILE_REGISTER + "?username=" + name + "&password=" + encodeParam(password)
				+ "&phone_num=" + encodeParam(phone);
		// This request is tagged with REQUEST_ID_REGISTER_EMAIL, the same id as email
		// registration, so the id alone does not tell the two registrations apart.
		sendCommonRequestByGetLong(url, REQUEST_ID_REGISTER_EMAIL, listener, errorListener);
	}

	/**
	 * 退出登陆
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestLogout(JxListener<String> listener, Response.ErrorListener errorListener) {
		// The URL has no query string, so the base sender appends any token with "?token=" rather
		// than "&token=".
		String url = HttpUrls.URL_USER_LOGOUT;
		sendCommonRequestByGet(url, REQUEST_ID_LOGOUT, listener, errorListener);
	}

	/**
	 * 忘记密码
	 * 
	 * @param email
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestForgetPassword(String email, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		String url = HttpUrls.URL_USER_FORGET_PASSWORD + "?email=" + encodeParam(email);
		sendCommonRequestByGet(url, REQUEST_ID_FORGETPASSWORD, listener, errorListener);
	}

	/**
	 * 获取用户信息 - 服务器
	 * 
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetProfile(int id, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		// The id is an int, so it is appended without encoding.
		String url = HttpUrls.URL_USER_PROFILE + "?id=" + id;
		sendCommonRequestByGet(url, REQUEST_ID_PROFILE, listener, errorListener);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param id
	 * @param sex
	 * @param birthday
	 * @param intro
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestUploadProfileInfo(int id, int sex, String birthday, String intro,
			JxListener<String> listener, Response.ErrorListener errorListener) {

		String url = HttpUrls.URL_USER_UPLOAD_PROFILE + "?id=" + id;
		// A sex of -1 means the field is left out of the request entirely.
		if (sex != -1) {
			url += "&sex=" + sex;
		}

		if (!TextUtils.isEmpty(birthday)) {
			// The birthday is appended exactly as given, without URL encoding.
			url += "&birthday=" + birthday;
		}

		try {
			if (!TextUtils.isEmpty(intro)) {
				url += "&introduction=" + URLEncoder.encode(intro, CHARSET_UTF_DEF);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sendCommonRequestByGet(url, REQUEST_ID_UPLOAD_PROFILE, listener, errorListener);
	}

	public void sendRequestRegisterPhone(String passWord, String userName, String phoneNum,
			JxListener<String> listener, Response.ErrorListener errorListener) {
		// This request uses the parameter name "phoneNum", not "phone_num", and goes through the 5
		// second sender under REQUEST_ID_REGISTER_PHONE.
		String url = HttpUrls.URL_USER_PHONE_REGISTER + "?password=" + encodeParam(passWord) + "&phoneNum="
				+ encodeParam(phoneNum) + "&username=" + encodeParam(userName);
		sendCommonRequestByGet(url, REQUEST_ID_REGISTER_PHONE, listener, errorListener);
	}

	/**
	 * Null and empty values are returned unchanged. Anything else is UTF-8 URL-encoded, and if
	 * encoding fails the original text is returned.
	 */
	private static String encodeParam(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		try {
			return URLEncoder.encode(value, CHARSET_UTF_DEF);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
