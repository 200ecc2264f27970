/*
 * Closes custom dialogs: a fragment dialog only while it is added, and a progress dialog only when
 * it is not null.
 */
package cn.valmetia.util.viewutils;

import android.app.Dialog;

import cn.valmetia.ui.dialog.base.DialogBase;

public class UtilJxDialog {

    /**
     * 隐藏自定义Dialog
     */
    public static void dismissJxDialog(DialogBase jxDialog){
        // A null argument throws here, unlike the progress-dialog method, which checks for null.
        if (jxDialog.isAdded()) {
            jxDialog.dismiss();
        }
    }

    /**
     * 隐藏自定义ProgressDialog
     */
    public static void dismissJxProgressDialog(Dialog jxProgressDialog){
        if (jxProgressDialog != null) {
            // hide keeps the dialog object for later showing instead of dismissing it.
            jxProgressDialog.hide();
        }
    }

}
