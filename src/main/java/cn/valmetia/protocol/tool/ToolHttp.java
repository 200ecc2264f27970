/*
 * getInstance and getRequestQueue are both synchronized, so threads racing on first use still get
 * one ToolHttp and one queue. The queue is built lazily from the application context and started
 * by Volley.newRequestQueue.
 */
package cn.valmetia.protocol.tool;

import cn.valmetia.application.AppContext;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 协议请求队列: one Volley queue on the application context, made on first use.
 */
public class ToolHttp {

	private static ToolHttp mToolHttp;

	private RequestQueue mRequestQueue;

	private ToolHttp() {
	}

	public static synchronized ToolHttp getInstance() {
		if (mToolHttp == null) {
			mToolHttp = new ToolHttp();
		}
		return mToolHttp;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(AppContext.context());
		}
		return mRequestQueue;
	}
}
