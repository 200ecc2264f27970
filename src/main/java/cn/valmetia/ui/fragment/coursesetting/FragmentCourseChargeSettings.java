/*
 * Lets the user mark one course as free or charged and save its price. The CourseDetailBean from
 * the fragment arguments fills the view, and the radio group keeps its is_free flag in step with
 * the checked button; saving reads that flag to choose between sending an empty price and sending
 * the typed amount. A successful save shows a toast and posts a RefreshEvent on the RxBus.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

/*
 * 课程收费设置页面
 */
public class FragmentCourseChargeSettings extends FragmentBase implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rb_course_free)
    RadioButton       rbCourseFree;
    @Bind(R.id.rb_course_charge)
    RadioButton       rbCourseCharge;
    @Bind(R.id.et_input_charge)
    EditText          etInputCharge;
    @Bind(R.id.btn_save_charge_set)
    Button            btnSaveChargeSet;
    @Bind(R.id.rg_charge_choice)
    RadioGroup        rgChargeChoice;

    private UserConfig            userManager;
    private CourseDetailBean      courseDetail;
    /**
     * Sent as is_free: saveCharge sets 1 for free and 0 for charged just before each submit.
     */
    private int                   freeFlag = 0;// 用做选择免费或者收费的标识---->1，0

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.btn_save_charge_set:
            saveCharge();
            break;

        default:
            break;
        }
    }

    /**
     * 保存提交数据
     */
    private void saveCharge() {
        // The flag comes from the bean, which onCheckedChanged updates, so it follows the
        // currently checked button rather than the state loaded at start.
        if (courseDetail.is_free()) {
            freeFlag = 1;
            // A free course is saved with an empty price string.
            submitCharge("");
        } else {
            String money = etInputCharge.getText().toString().trim();
            // Only emptiness is checked here; the trimmed text is then sent as the price.
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showLongToast("请输入一个整数金额");
            } else {
                freeFlag = 0;
                submitCharge(money);
            }
        }
    }

    private void submitCharge(String money) {
        // Keys id, is_free and price pair by position with the bean id, freeFlag and money;
        // request code 3 routes the answer to the save branch of ChargeSettingsCallback.
        HomeworkApi.getInstance().saveDetail(new ChargeSettingsCallback(
                        (byte) 3),
                ParamUtils.copyStrings(new String[]{"id", "is_free", "price"}),
                ParamUtils.toStrings(courseDetail.getId(), freeFlag, money));
        // No second progress message is shown while FragmentBase's loading flag is set; the
        // callback hides the dialog again.
        if (!loading)
            loadingDialog.showMessage(
                    resources.getString(R.string.action_course_setting_save_loading),
                    (ActivityBase) getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_charge_setting;
    }

    @Override
    public void initData() {
        userManager = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);
        if (getArguments() != null) {
            Bundle b = getArguments();
            if (b.containsKey("bundle_key_course")) {
                courseDetail = (CourseDetailBean) b.getSerializable("bundle_key_course");
            }
        }
    }

    @Override
    public void initView() {
        // The int cast drops any fraction of the stored price, so 19.9 would show as 19. The field
        // is filled even for a free course, so switching to charged shows the stored price.
        int money = (int) courseDetail.getPrice();
        etInputCharge.setText(money + "");
        if (courseDetail.is_free()) {
            rbCourseFree.setChecked(true);
            etInputCharge.setVisibility(View.GONE);
        } else {
            rbCourseCharge.setChecked(true);
            etInputCharge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        rgChargeChoice.setOnCheckedChangeListener(this);
        btnSaveChargeSet.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "StudyHub:" + FragmentCourseChargeSettings.class.getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the ViewBinder's unbind once the view is gone.
        ButterKnife.unbind(this);
    }

    public static FragmentCourseChargeSettings newInstance(Bundle data) {
        FragmentCourseChargeSettings fragmentCircle = new FragmentCourseChargeSettings();
        fragmentCircle.setArguments(data);
        return fragmentCircle;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rb_course_free:
            rbCourseFree.setChecked(true);
            // This bean update is what saveCharge later reads to choose free or charged.
            courseDetail.setIs_free(true);//刷新数据源
            etInputCharge.setVisibility(View.GONE);
            break;

        case R.id.rb_course_charge:
            rbCourseCharge.setChecked(true);
            courseDetail.setIs_free(false);
            etInputCharge.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    private void notifyDataChanged() {
        RefreshEvent event = new RefreshEvent();
        event.setDataChange(true);
        RxBus.getInstance().post(event);
    }

    private class ChargeSettingsCallback extends NetworkCallback {

        private byte requestCode;

        public ChargeSettingsCallback(byte requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestCode) {
            case 3:// 保存收费设置
                // Feedback and the refresh event come only with CODE_20000; other codes end
                // without a message.
                if (result.getCode() == ErrorCodes.CODE_20000.intValue()) {
                    ToastUtils.showLongToast("保存成功");
                    notifyDataChanged();
                }
                break;

            default:
                break;
            }
        }

        /**
         * Needs an ActivityBase host, as the cast shows.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // The progress dialog is closed here and in onRequestError alike.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMsg) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
