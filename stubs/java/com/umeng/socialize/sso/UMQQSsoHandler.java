/*
 * Stand-in for UMQQSsoHandler of the Umeng share SDK 4 (com.umeng.socialize.sso), which no
 * registry serves.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Context context, String appId, String appKey) {
    }

    public void setTitle(String title) {
    }
}
