/*
 * Stand-in for QbSdk of the Tencent X5 web engine SDK (com.tencent.smtt.sdk), which no registry
 * serves. There is no X5 engine to load: web pages run on the platform WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void preInit(Context context) {
    }
}
