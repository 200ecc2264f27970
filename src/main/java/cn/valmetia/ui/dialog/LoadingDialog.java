/*
 * Adds nothing to ProgressDialog; it only passes the context to its constructor.
 */
package cn.valmetia.ui.dialog;

import android.content.Context;

/**
 * 加载中对话框：即 ProgressDialog。
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
