/*
 * Stand-in for Response.JxListener of the forked Volley the app was written against, which no
 * registry serves. The served Volley 1.0.19 (com.android.volley.Response) cannot gain a nested
 * type, so the listener is this top-level interface: the response text, the id the request was
 * sent with and the request's URL.
 */
package com.android.volley.jx;

public interface JxListener<T> {
	void onResponse(T response, byte requestId, String url);
}
