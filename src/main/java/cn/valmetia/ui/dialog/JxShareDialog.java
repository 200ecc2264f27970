/*
 * Shows a share sheet anchored to the bottom of the screen, with six targets whose view ids start
 * with ly_share_. Every target is wired to the one onClick, which passes the tapped view's id to
 * the listener if one is set. The dialog never dismisses itself, so closing after a choice is up
 * to the listener or the caller.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.dialog.base.DialogBase;

public class JxShareDialog extends DialogBase implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout titleLayout;

    private OnShareTargetSelectedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses dialog_bottom instead of the dialog_common style used by the other dialogs here.
        setStyle(STYLE_NO_TITLE, R.style.dialog_bottom);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cotent_share;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layoutTitle);

        // The target listeners are attached here rather than in initListener, which is left empty.
        rootView.findViewById(R.id.ly_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.ly_share_copy_link).setOnClickListener(this);
        rootView.findViewById(R.id.ly_share_more_option).setOnClickListener(this);
        rootView.findViewById(R.id.ly_share_sina_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.ly_share_weichat).setOnClickListener(this);
        rootView.findViewById(R.id.ly_share_weichat_circle).setOnClickListener(this);

        // init reads getDialog(), so this works only once the dialog object has been created.
        init();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        titleView.setText(R.string.share_to);
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + JxShareDialog.class.getSimpleName();
    }

    private void init() {
        // Combining BOTTOM with LEFT and RIGHT pins the window to the bottom edge. Whether it
        // spans the full width also depends on the window's layout width.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT);
    }

    public void setListener(OnShareTargetSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, a tap is ignored.
        if (listener != null) {
            listener.onShareTargetSelected(id);
        }
    }

    public interface OnShareTargetSelectedListener {
        public void onShareTargetSelected(int id);
    }
}
