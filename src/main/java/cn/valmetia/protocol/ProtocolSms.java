/*
 * Sends the SMS verification-code requests. One asks the server to send a code to a phone number,
 * and the other submits a number and code pair for checking. Both go through the base GET sender.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

public class ProtocolSms extends ProtocolBase {
	public static final byte REQUEST_ID_GET_VERIFYCODE = 0x01;

	/**
	 * This id is 0x03, while REQUEST_ID_GET_VERIFYCODE is 0x01.
	 */
	public static final byte REQUEST_ID_VERIFYCODE_CODE = 0x03;

	private static ProtocolSms INSTANCE;

	public static ProtocolSms getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProtocolSms();
		}
		return INSTANCE;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetVerifyCode(String phoneNum, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		// The phone number is appended as given, without URL encoding.
		String url = HttpUrls.URL_USER_GET_VERIFYCODE + "?phone_num=" + phoneNum;
		sendCommonRequestByGet(url, REQUEST_ID_GET_VERIFYCODE, listener, errorListener);
	}

	public void sendRequestVerifyCode(String phoneNum, String verifyCode, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		String url = HttpUrls.URL_USER_VERIFY_CODE + "?phone_num=" + phoneNum + "&code=" + verifyCode;
		sendCommonRequestByGet(url, REQUEST_ID_VERIFYCODE_CODE, listener, errorListener);
	}

}
