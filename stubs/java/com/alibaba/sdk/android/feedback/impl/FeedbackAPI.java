/*
 * Stand-in for FeedbackAPI of the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl),
 * which no registry serves. The feedback service is not reachable from this build: opening it is
 * only logged.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FeedbackAPI {

    private static Map<String, String> uiCustomInfo;

    public static void setUICustomInfo(Map<String, String> info) {
        uiCustomInfo = info;
    }

    public static void openFeedbackActivity(Context context) {
        Log.w("FeedbackAPI", "feedback service not available " + uiCustomInfo);
    }
}
