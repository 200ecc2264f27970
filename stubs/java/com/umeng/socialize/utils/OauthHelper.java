/*
 * Stand-in for OauthHelper of the Umeng share SDK 4 (com.umeng.socialize.utils), which no registry
 * serves: no platform sign-in exists here, so none is ever authenticated.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
