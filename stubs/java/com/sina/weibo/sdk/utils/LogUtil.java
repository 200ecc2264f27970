/*
 * Stand-in for LogUtil of the Sina Weibo SDK (com.sina.weibo.sdk.utils), which no registry serves.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
