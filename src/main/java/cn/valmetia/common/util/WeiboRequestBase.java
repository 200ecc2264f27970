/*
 * Base for Weibo API request classes. It holds the app key, context and OAuth token given at
 * construction, and subclasses send calls through request, which checks arguments, adds the token
 * and runs the call asynchronously.
 */
package cn.valmetia.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboRequestBase {
    private static final String TAG = WeiboRequestBase.class.getName();

    protected String appKey;
    protected Context context;
    protected Oauth2AccessToken accessToken;

    public WeiboRequestBase(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * 根据授权信息执行请求操作
     *
     * @param url    待请求的URL
     * @param params 请求参数
     * @param httpMethod  HTTPMETHOD
     * @param listener    异步请求回调接口
     */
    protected void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Any missing argument is logged, and the call returns without reaching the listener.
        if (accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(httpMethod) || listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }

        // The token is put into the caller's own params object.
        params.put("access_token", accessToken.getToken());

        // The request runs asynchronously, and its result is delivered to listener.
        new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, listener);
    }

}
