/*
 * Plain WebView subclass with both standard constructors that the app's web views extend. Its only
 * addition is a static flag written through setSmallWebViewEnabled.
 */
package cn.valmetia.widget.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用的网页控件基类。原先基于腾讯 X5 内核，这里运行在系统 WebView 上。
 */
public class X5WebView extends WebView {
    /** 小尺寸网页视图开关（X5 内核的选项；系统 WebView 本身支持小尺寸视图，只记录该设置） */
    private static boolean smallWebViewEnabled = false;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static, so one value is shared by every instance for the life of the process.
     */
    public static void setSmallWebViewEnabled(boolean enabled) {
        smallWebViewEnabled = enabled;
    }
}
