/*
 * Shared request plumbing for the protocol classes. The GET senders append the stored user token
 * to the URL, set a timeout with no retries, and add the request to the queue held by ToolHttp.
 * The POST sender instead builds an anonymous JxStringRequest whose getParams turns parallel key
 * and value arrays into form fields. A missing network connection only shows a toast; the request
 * is still queued.
 */
package cn.valmetia.protocol.base;

import android.text.TextUtils;

import cn.valmetia.R;
import cn.valmetia.application.AppContext;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.protocol.tool.ToolHttp;
import cn.valmetia.util.UtilNetwork;
import cn.valmetia.util.viewutils.UtilToast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.jx.JxListener;
import com.android.volley.jx.JxStringRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ProtocolBase {
	/**
	 * This is the charset name that subclasses pass to URLEncoder.encode.
	 */
	public static final String CHARSET_UTF_DEF = "UTF-8";
	public static final String TERMINAL_TYPE = "1";

	public static final String GET = "GET";
	public static final String POST = "POST";

	/**
	 * Sends a GET request with a 5 second timeout. The caller must have already built and encoded
	 * the query string.
	 */
	protected static void sendCommonRequestByGet(String url, byte protocolId, JxListener<String> listener,
			Response.ErrorListener errorListener) {

		// This is only a notice to the user; sending continues even when there is no connection.
		if (!UtilNetwork.hasInternet()) {
			UtilToast.showToastShort(BaseApplication.context().getString(R.string.toast_network_error));
		}

		// 增加token
		UserConfigManager mUserConfigManager = UserConfigManager.getInstance(AppContext.getInstance());
		// The separator depends on whether a query string already exists. For example, "u?id=1"
		// becomes "u?id=1&token=T", while "u" becomes "u?token=T". The token is appended without
		// encoding, and nothing is added when it is empty.
		if (url.contains("?")) {
			if (!TextUtils.isEmpty(mUserConfigManager.getUserToken())) {
				url += "&token=" + mUserConfigManager.getUserToken();
			}
		} else {
			if (!TextUtils.isEmpty(mUserConfigManager.getUserToken())) {
				url += "?token=" + mUserConfigManager.getUserToken();
			}
		}
		JxStringRequest request = new JxStringRequest(Request.Method.GET, url, protocolId, listener, errorListener);
		// 设置超时
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 2.0f));
		addToRequestQueue(request);
	}

	/**
	 * This sender is identical to sendCommonRequestByGet except that the timeout is 20 seconds.
	 */
	protected static void sendCommonRequestByGetLong(String url, byte protocolId, JxListener<String> listener,
			Response.ErrorListener errorListener) {

		if (!UtilNetwork.hasInternet()) {
			UtilToast.showToastShort(BaseApplication.context().getString(R.string.toast_network_error));
		}

		// 增加token
		UserConfigManager mUserConfigManager = UserConfigManager.getInstance(AppContext.getInstance());
		if (url.contains("?")) {
			if (!TextUtils.isEmpty(mUserConfigManager.getUserToken())) {
				url += "&token=" + mUserConfigManager.getUserToken();
			}
		} else {
			if (!TextUtils.isEmpty(mUserConfigManager.getUserToken())) {
				url += "?token=" + mUserConfigManager.getUserToken();
			}
		}
		JxStringRequest request = new JxStringRequest(Request.Method.GET, url, protocolId, listener, errorListener);
		// 设置超时
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 2.0f));
		addToRequestQueue(request);
	}

	/**
	 * The URL is used as given; unlike the GET senders, no token is appended and the default retry
	 * policy is kept.
	 */
	protected static void sendCommonRequestByPost(String url, final byte protocolId,
			JxListener<String> listener, Response.ErrorListener errorListener, String[] keyParams,
			final Object[] valueParams) {
		JxStringRequest request = getRequestPostJson(Request.Method.POST, url, protocolId, listener, errorListener,
				keyParams, valueParams);
		addToRequestQueue(request);
	}

	/**
	 * POST JSON 的方式请求协议
	 * 
	 * @param requestMethod
	 * @param url
	 * @param protocolId
	 * @param listener
	 * @param errorListener
	 * @param keyParams
	 * @param valueParams
	 * @return
	 */
	private static JxStringRequest getRequestPostJson(int requestMethod, String url, final byte protocolId,
			JxListener<String> listener, Response.ErrorListener errorListener, final String[] keyParams,
			final Object[] valueParams) {

		JxStringRequest request = new JxStringRequest(requestMethod, url, protocolId, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = null;
				if (valueParams != null && keyParams != null) {
					// If the key and value arrays have different lengths, this throws
					// IllegalStateException when the body is built, not when the request is
					// queued.
					if (keyParams.length != valueParams.length) {
						throw new IllegalStateException("==" + getClass().getSimpleName()
								+ " -> getRequest(), keyParams.length!=objParams.length：" + keyParams.length + " - "
								+ valueParams.length);
					}

					params = new HashMap<String, String>();
					for (int i = 0; i < valueParams.length; i++) {
						// A null value leaves its key out of the map; every other value is sent as
						// its toString().
						if (valueParams[i] != null) {
							params.put(keyParams[i], ProtocolBase.getParamsValue(valueParams[i]));
						}
					}
				}
				return params;
			}
		};
		return request;
	}

	/**
	 * POST 键值对的方式请求
	 * 
	 * @param url
	 * @param listener
	 * @param errorListener
	 * @param keyParams
	 * @param valueParams
	 * @return
	 */
	private static StringRequest getRequestPostKeyValue(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, final String[] keyParams, final Object[] valueParams) {
		// This builds the same key and value form body as getRequestPostJson, but on a plain
		// StringRequest with a Response.Listener and no protocol id.
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = null;
				if (valueParams != null && keyParams != null) {
					if (keyParams.length != valueParams.length) {
						throw new IllegalStateException("==" + getClass().getSimpleName()
								+ " -> getRequest(), keyParams.length!=objParams.length：" + keyParams.length + " - "
								+ valueParams.length);
					}

					params = new HashMap<String, String>();
					for (int i = 0; i < valueParams.length; i++) {
						if (valueParams[i] != null) {
							params.put(keyParams[i], ProtocolBase.getParamsValue(valueParams[i]));
						}
					}
				}
				return params;
			}
		};

		return request;
	}

	// ====================================================================
	// Util Methods
	// ====================================================================

	protected static String getParamsValue(Object param) {
		// Returns null for a null input, otherwise the value's toString().
		return param == null ? null : param.toString();
	}

	/**
	 * Copies the varargs into a new array of the same length. A null array in gives null back.
	 */
	protected static String[] getRequestParamsKeys(String... keyParams) {
		String[] keys = null;
		if (keyParams != null) {
			int length = keyParams.length;
			keys = new String[length];
			for (int i = 0; i < length; i++) {
				keys[i] = keyParams[i];
			}
		}

		return keys;
	}

	/**
	 * Returns the varargs array itself, without copying.
	 */
	protected static Object[] getRequestParamsValues(Object... valueParams) {
		Object[] values = null;
		if (valueParams != null) {
			values = valueParams;
		}

		return values;
	}

	/**
	 * All requests share the single queue obtained from ToolHttp.
	 */
	private static <T> void addToRequestQueue(Request<T> req) {
		ToolHttp.getInstance().getRequestQueue().add(req);
	}

}
