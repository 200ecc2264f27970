/*
 * Stand-in for com.android.volley.jx.JxStringRequest of the forked Volley the app was written
 * against, which no registry serves. A string request like Volley's StringRequest that also
 * carries a request id: the body is decoded with the charset of the response headers and handed
 * to the JxListener with that id and the request's URL.
 */
package com.android.volley.jx;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class JxStringRequest extends Request<String> {
	private final byte protocolId;
	private final JxListener<String> listener;

	public JxStringRequest(int method, String url, byte protocolId, JxListener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.protocolId = protocolId;
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response, protocolId, getUrl());
		}
	}
}
