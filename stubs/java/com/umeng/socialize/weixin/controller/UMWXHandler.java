/*
 * Stand-in for UMWXHandler of the Umeng share SDK 4 (com.umeng.socialize.weixin.controller), which
 * no registry serves.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /**
     * Ignored here, while the SDK then shares to WeChat Moments.
     */
    public void setToCircle(boolean toCircle) {
    }
}
