/*
 * A dialog fragment for picking a gender. The factory stores the current gender code in the
 * arguments, initData reads it into mGender, and checkGender shows the tick beside the male row
 * for 0, beside the female row for 1, or neither otherwise. Each row gets a GenderOnClickListener
 * that carries its own code. On a tap, that listener reports the code to the ButtonClickListener
 * registered through setOnButtonClickListener and then redraws the ticks.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.dialog.base.DialogBase;

public class DialogChooseGender extends DialogBase {
    private TextView       tvTitle;
    private LinearLayout   layoutTitle;

    private RelativeLayout layout_male;
    private RelativeLayout layout_female;
    private ImageView      ivCheckM;
    private ImageView      ivCheckF;
    private int            mGender;

    private ButtonClickListener mButtonClickListener;

    /**
     * The gender code is passed through the arguments bundle under "bundle_key_gender" rather than
     * a field, so it lives in the bundle the framework restores with the fragment.
     */
    public static DialogChooseGender getDialogChooseGender(int gender) {
        DialogChooseGender dialogChooseGender = new DialogChooseGender();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_gender", gender);
        dialogChooseGender.setArguments(bundle);
        return dialogChooseGender;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_gender;
    }

    /**
     * Without arguments mGender keeps its default 0, so the male tick ends up shown.
     */
    public void initData() {
        if (getArguments() != null) {
            mGender = getArguments().getInt("bundle_key_gender");
        }
    }

    @Override
    public void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        layoutTitle = (LinearLayout) rootView.findViewById(R.id.layoutTitle);
        layout_male = (RelativeLayout) rootView.findViewById(R.id.rl_profile_male);
        layout_female = (RelativeLayout) rootView.findViewById(R.id.rl_profile_female);
        ivCheckM = (ImageView) rootView.findViewById(R.id.iv_check);
        ivCheckF = (ImageView) rootView.findViewById(R.id.iv_check_f);
        // Sets the initial tick state only after both tick views are found, because checkGender
        // dereferences them.
        checkGender();
    }

    @Override
    public void initListener() {
        // The codes 0 and 1 match the branches in checkGender and are the values onButtonClick
        // receives.
        layout_male.setOnClickListener(new GenderOnClickListener(0));
        layout_female.setOnClickListener(new GenderOnClickListener(1));
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        tvTitle.setText("选择性别");
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + DialogChooseGender.class.getSimpleName();
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.mButtonClickListener = listener;
    }

    /**
     * An inner, non-static class, so onClick can reach the outer listener field and checkGender;
     * mPos is the gender code of the row it is attached to.
     */
    public class GenderOnClickListener implements View.OnClickListener {
        private int mPos;

        public GenderOnClickListener(int pos) {
            this.mPos = pos;
        }

        @Override
        public void onClick(View v) {
            // setOnButtonClickListener must have been called before a row is tapped, since the
            // listener is invoked without a null check.
            mButtonClickListener.onButtonClick(mPos);
            checkGender();
        }
    }

    /**
     * Any code other than 0 or 1, for example 2, hides both ticks.
     */
    private void checkGender() {
        if (mGender == 0) {
            ivCheckM.setVisibility(View.VISIBLE);
            ivCheckF.setVisibility(View.GONE);
        } else if (mGender == 1) {
            ivCheckM.setVisibility(View.GONE);
            ivCheckF.setVisibility(View.VISIBLE);
        } else {
            ivCheckM.setVisibility(View.GONE);
            ivCheckF.setVisibility(View.GONE);
        }
    }

    /**
     * position carries the gender code: 0 for the male row, 1 for the female row.
     */
    public interface ButtonClickListener {
        void onButtonClick(int position);
    }
}
