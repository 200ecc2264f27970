/*
 * A loading dialog made of a rotating image and a text line. The constructor inflates the layout,
 * prepares the text and a rotation animation, finds the two views and shows the default text.
 * show(String, ActivityBase) then swaps in new text, starts the rotation and displays the dialog
 * while the host activity is not finishing.
 */
package cn.valmetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;

/**
 * 进度对话框
 */
public class JxProgressDialog extends Dialog {
    private ImageView ivCircle;
    private TextView tvLoading;
    private Context mContext;
    private String loadingText;
    private Animation mRotateAnimation;

    public JxProgressDialog(Context context) {
        super(context, R.style.JxProgressTheme);
        setContentView(R.layout.dialog_progress);
        mContext = context;
        // Order matters: initVariable needs mContext, and bindData needs the views found by
        // initView.
        initVariable();
        initView();
        bindData();
    }

    public void initVariable() {
        // At construction loadingText is still null, so the string resource is used.
        if (TextUtils.isEmpty(loadingText)) {    // 默认Loading…
            loadingText = mContext.getResources().getString(R.string.loading);
        }
        mRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_image_rotate);// 获取动画对象
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant rate instead of easing in and out
        // on each loop.
        mRotateAnimation.setInterpolator(lin);
    }

    public void initView() {
        ivCircle = (ImageView) findViewById(R.id.ivCommon);
        tvLoading = (TextView) findViewById(R.id.tvCommon);
    }

    public void bindData() {
        tvLoading.setText(loadingText);
    }

    public void show(String text, ActivityBase activityBase) {
        loadingText = text;
        tvLoading.setText(loadingText);
        ivCircle.startAnimation(mRotateAnimation);
        // The text and animation are still applied, but the window is not shown when the activity
        // is finishing.
        if (!activityBase.isFinishing()) {
            super.show();
        }
    }
}
