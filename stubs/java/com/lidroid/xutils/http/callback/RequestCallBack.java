/*
 * Stand-in for RequestCallBack of xUtils 2 (com.lidroid.xutils.http.callback), which no registry
 * serves. HttpUtils calls onStart before the request and the others on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks the rate, userTag and requestUrl accessors of xUtils.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** Bytes sent (isUploading) or received so far; total is -1 when unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
