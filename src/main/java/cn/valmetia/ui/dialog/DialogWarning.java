/*
 * Displays a fixed warning whose title and body both come from string resources. Tapping the
 * bottom area closes it. No listener is kept, so the caller sees the tap only as the dialog going
 * away. All setup is done in initView and initListener; the other hooks are empty.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.dialog.base.DialogBase;

public class DialogWarning extends DialogBase {

    private TextView titleView, contentView;
    private LinearLayout titleLayout;
    private RelativeLayout bottomLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_warning;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        contentView = (TextView) rootView.findViewById(R.id.tvContent);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layoutTitle);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.layoutBottom);

        // Both texts are set once from resources, so changing the warning means editing the string
        // resources, not this class.
        titleView.setText(getResources().getString(R.string.warning_title));
        contentView.setText(getResources().getString(R.string.warning_content));
    }

    @Override
    public void initListener() {
        // The class does not implement View.OnClickListener, so an anonymous listener is used.
        // bottomLayout must already be set by initView when this runs.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + DialogWarning.class.getSimpleName();
    }
}
