/*
 * Starts an activity of the given class from the calling activity with an explicit intent that
 * carries no extras.
 */
package cn.valmetia.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转工具类
 */
public class ActivityNavigator {

    /** 打开页面 */
    public static void openActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
