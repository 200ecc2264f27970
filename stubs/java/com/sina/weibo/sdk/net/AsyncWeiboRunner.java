/*
 * Stand-in for AsyncWeiboRunner of the Sina Weibo SDK (com.sina.weibo.sdk.net), which no registry
 * serves. The Weibo API is not reachable from this build: a request is only logged.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.util.Log;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Sends nothing and never calls listener, unlike the SDK.
        Log.w("AsyncWeiboRunner", "Weibo API not available, request dropped: " + httpMethod + " " + url);
    }
}
