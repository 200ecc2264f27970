/*
 * Offers two picture sources, taking a photo or picking a local one, under the title 修改头像. Both
 * rows share one click handler that passes the clicked view's id to the listener and then
 * dismisses. The caller tells the choice apart by comparing that id with
 * R.id.rl_profile_take_photo or R.id.rl_profile_local_photo.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.dialog.base.DialogBase;

public class DialogSelectPic extends DialogBase implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout titleLayout;
    private RelativeLayout takePhotoLayout, localPhotoLayout;

    private OnPicSourceSelectedListener listener;

    /**
     * Takes no arguments and only creates the instance. setListener still has to be called before
     * either row is tapped.
     */
    public static DialogSelectPic init() {
        DialogSelectPic lc = new DialogSelectPic();
        return lc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public int getLayoutId() {
        // The layout is dialog_select_avatar, whose row ids are the ones the caller receives in
        // onPicSourceSelected.
        return R.layout.dialog_select_avatar;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layoutTitle);
        takePhotoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_profile_take_photo);
        localPhotoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_profile_local_photo);
    }

    @Override
    public void initListener() {
        takePhotoLayout.setOnClickListener(this);
        localPhotoLayout.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        // The title is set in bindData and not in initView like the other dialogs here.
        titleView.setText("修改头像");
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + DialogSelectPic.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // There is no switch on the id, so every view wired to this handler is reported. Only the
        // two rows are wired, in initListener.
        listener.onPicSourceSelected(v.getId());
        dismiss();
    }

    public void setListener(OnPicSourceSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPicSourceSelectedListener {
        public void onPicSourceSelected(int id);
    }
}
