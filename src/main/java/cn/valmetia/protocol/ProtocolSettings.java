/*
 * Sends two settings requests. One is a GET that fetches a settings list chosen by a type value.
 * The other POSTs a feedback form whose content and contact fields go into the form parameters
 * built by ProtocolBase rather than into the URL.
 */
package cn.valmetia.protocol;

import cn.valmetia.protocol.base.ProtocolBase;

import com.android.volley.Response;
import com.android.volley.jx.JxListener;

/**
 * 设置 - 获取用户列表/关于「我们」/帮助/反馈
 * 
 */
public class ProtocolSettings extends ProtocolBase {
	public static final byte REQUEST_ID_GET_SETTINGS = 0x01;
	public static final byte REQUEST_ID_SUBMIT_FEEDBACK = 0x02;

	private static ProtocolSettings INSTANCE;

	public static ProtocolSettings getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProtocolSettings();
		}
		return INSTANCE;
	}

	/**
	 * 获取系统消息
	 * 
	 * @param cate_id
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestGetSettings(String cate_id, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		// The category id is appended as the "type" parameter without encoding.
		String url = HttpUrls.URL_SETTING_USER + "?type=" + cate_id;
		sendCommonRequestByGet(url, REQUEST_ID_GET_SETTINGS, listener, errorListener);
	}

	/**
	 * 提交反馈意见
	 * 
	 * @param content
	 * @param contact
	 * @param listener
	 * @param errorListener
	 */
	public void sendRequestSubmitFeedback(String content, String contact, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		String url = HttpUrls.URL_FEEDBACK;
		// The values are sent as form fields named "content" and "contact_info". A null value is
		// skipped, so its key is absent from the body. The POST path adds no token and no custom
		// retry policy.
		sendCommonRequestByPost(url, REQUEST_ID_SUBMIT_FEEDBACK, listener, errorListener,
				getRequestParamsKeys("content", "contact_info"), getRequestParamsValues(content, contact));
	}
}
