/*
 * Prepares a version update prompt from an UpdateBean passed in the Bundle. The constructor reads
 * the bean, inflates the description view, and sets the title and buttons on an internal
 * AlertDialog.Builder; showDialog then shows the dialog that builder creates. Button clicks are
 * reported to the listener together with this UpdateDialog instance. A forced update makes the
 * prompt non-cancelable and leaves out the 不再提醒 button, so only update and cancel remain.
 */
package cn.valmetia.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.UpdateBean;
import cn.valmetia.config.UserConfig;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends AlertDialog {

    private Context context;

    private AlertDialog.Builder builder;
    private UserConfig prefs;
    private View contentView;

    private TextView contentText;

    private UpdateBean updateInfo;

    private UpdateDialogListener listener;

    /**
     * Call order matters. initFields must set builder and updateInfo before the others run, and
     * initContentView must set contentText before setDescription.
     */
    public UpdateDialog(Context context, Bundle data) {
        super(context);

        initFields(context, data);
        initContentView();
        initExtras();
        setDescription();
        setupButtons();
    }

    public void initFields(Context context, Bundle data) {
        this.context = context;
        builder = new AlertDialog.Builder(this.context);
        prefs = UserConfig.getInstance(this.context);

        // The bundle must hold an UpdateBean under this key, because its getters are called
        // directly below.
        updateInfo = (UpdateBean) data.getSerializable("bundle_key_dialog_update_bean");

        if (updateInfo.getForce_download()) {
            // With the builder non-cancelable, neither the back key nor a tap outside can close a
            // forced prompt.
            builder.setCancelable(false);
        }
    }

    public void initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        contentText = (TextView) contentView.findViewById(R.id.tvContent);

        if (updateInfo.getForce_download()) {
            builder.setTitle("发现新版本(强制更新)");
        } else {
            builder.setTitle("发现新版本");
        }
        builder.setView(contentView);
    }

    public void setupButtons() {
        builder.setPositiveButton("更新版本", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The version code becomes a string by concatenation (for example 42 becomes "42")
                // and is passed as timeStamp. setListener must have been called before any button
                // is pressed.
                listener.onUpdate(UpdateDialog.this, updateInfo.getUrl(), "" + updateInfo.getVersion_code());
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The forced flag lets the listener tell a declined mandatory update from an
                // optional one.
                listener.onCancelled(UpdateDialog.this, updateInfo.getForce_download());
            }
        });

        if (!updateInfo.getForce_download()) {
            builder.setNeutralButton("不再提醒", new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Before notifying the listener, these three calls store in UserConfig that
                    // update prompts are off, which version was declined, and the remind-later
                    // flag.
                    prefs.setShowUpdate(false);
                    prefs.setUpdateVersion(updateInfo.getVersion_code());
                    prefs.setRemindLater(true);
                    listener.onRemindLater(UpdateDialog.this);
                }
            });
        }
    }

    public void initExtras() {

    }

    public void setDescription() {
        // The description is parsed as HTML, so tags in it render as formatting instead of
        // appearing as text.
        contentText.setText(Html.fromHtml(updateInfo.getDescription()));
    }

    public void showDialog() {
        // builder.show() creates and shows a new AlertDialog from the builder's settings each time
        // it is called.
        builder.show();
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    public interface UpdateDialogListener {

        public void onCancelled(UpdateDialog dialog, boolean forced);

        public void onUpdate(UpdateDialog dialog, String url, String timeStamp);

        public void onRemindLater(UpdateDialog dialog);
    }
}
