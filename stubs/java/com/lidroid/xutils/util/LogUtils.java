/*
 * Stand-in for LogUtils of xUtils 2 (com.lidroid.xutils.util), which no registry serves.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void d(String content) {
        // Fixed tag, no allowD check.
        Log.d("xUtils", content);
    }
}
