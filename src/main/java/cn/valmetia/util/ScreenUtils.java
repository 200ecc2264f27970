/*
 * Screen metrics read from the default display through the application context; density is cached
 * in a static field after the first read, with 0 meaning not yet read.
 */
package cn.valmetia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.valmetia.application.BaseApplication;

public class ScreenUtils {

    public static float density = 0;

    public static float getScreenWidth() {
        // Width and height are queried fresh on each call, unlike density.
        return getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        if (density == 0) {
            density = getDisplayMetrics().density;
        }
        return density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowService = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();
        display.getMetrics(dm);
        return dm;
    }

    public static float dpToPx(Context context, float dp) {
        // For example, a density of 2.0 turns 16 dp into 32 px.
        float px = getDensity() * dp;
        return px;
    }
}
