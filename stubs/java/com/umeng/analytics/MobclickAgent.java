/*
 * Stand-in for MobclickAgent of the Umeng analytics SDK (com.umeng.analytics), which no registry
 * serves. No analytics service is reached: the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * The SDK saves unsent statistics here before the process is killed.
     */
    public static void onKillProcess(Context context) {
    }
}
