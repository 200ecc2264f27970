/*
 * Shows Snackbars on a given view; the plain and resource variants both end in
 * showSnackbarWithAction with a short duration and an "ok" action.
 */
package cn.valmetia.common.feedback;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import cn.valmetia.application.BaseApplication;

/**
 * Snackbar 工具类
 */

public class SnackbarUtils {

    public static void showSnackbar(View view, String string) {
        showSnackbarWithAction(view, string, "ok", Snackbar.LENGTH_SHORT);
    }

    public static void showSnackbarRes(View view, int stringRes) {
        // The resource id is resolved through the application instance, not the view's context.
        String string = BaseApplication.getInstance().getString(stringRes);
        showSnackbar(view, string);
    }

    public static void showSnackbarWithAction(View view, String string, String actionText, int duration) {
        // Null or empty text shows nothing. The action's click listener is empty, so tapping "ok"
        // only dismisses the Snackbar.
        if (!TextUtils.isEmpty(string)) {
            Snackbar.make(view, string, duration).setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        }
    }


}
