/*
 * Plain Dialog that shows a loading message in a single text view. The constructor sets the
 * layout, fills in a default message, binds the text view and then displays the message. This
 * order matters because refreshMessage needs both messageView and message to be set. showMessage
 * swaps the text and shows the dialog only while the given activity is not finishing.
 */
package cn.valmetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;

public class ProgressDialog extends Dialog {

    private Context context;

    private TextView messageView;

    private boolean canceled;
    private String message;

    public ProgressDialog(Context context) {
        super(context, R.style.JxProgressTheme);
        setContentView(R.layout.dialog_progress);

        this.context = context;
        resetState();
        bindViews();
        refreshMessage();
    }

    public void resetState() {
        canceled = false;
        // The default fills only an empty message. After showMessage, a later resetState keeps the
        // custom text and only clears canceled.
        if (TextUtils.isEmpty(message)) {
            message = context.getResources().getString(R.string.loading);
        }
    }

    public void bindViews() {
        messageView = (TextView) findViewById(R.id.tvCommon);
    }

    public void refreshMessage() {
        messageView.setText(message);
    }

    public void showMessage(String message, ActivityBase activity) {
        this.message = message;
        messageView.setText(this.message);

        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // the show is skipped. The text is still updated.
        if (!activity.isFinishing()) {
            super.show();
        }
    }
}
