/*
 * Edits the access password of one course. `initData` reads the course from the fragment
 * arguments, and `initView` puts its current password into the input, shown as plain text.
 * Pressing save checks the length in `submitPassword`. When the check passes, `savePassword` sends
 * `course_id` and the password and shows a progress dialog. `PasswordCallback` handles request
 * code 4: a success code shows a toast and posts a `RefreshEvent`, and the dialog is hidden when
 * the request ends or fails.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 功    能：课程设置密码
 */
public class FragmentCoursePasswordSetting extends FragmentBase {

    @Bind(R.id.et_input_course_pwd)
    EditText etInputCoursePwd;
    @Bind(R.id.btn_save_course_pwd_set)
    Button btnSaveCoursePwdSet;
    @Bind(R.id.tv_pwd_limt)
    TextView tvPwdLimt;

    private UserConfig userConfig;
    private CourseDetailBean courseDetail;

    /**
     * Only the save button has a listener, so this is the one case.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_course_pwd_set:
                submitPassword();
                break;
        }
    }

    private void submitPassword(){
        String pwd = etInputCoursePwd.getText().toString();
        // Length rules by char count: 0 sends an empty password. 1 to 5 (for example "abc") and 17
        // or more show the same limit toast. 6 to 16 are saved as typed.
        if(pwd.length() == 0){
            savePassword("");
        }else if(pwd.length() > 0 && pwd.length() < 6){
            ToastUtils.showLongToast("支持6到16位英文及符号，密码为空表示不设密码。");
        }else if(pwd.length() > 16){
            ToastUtils.showLongToast("支持6到16位英文及符号，密码为空表示不设密码。");
        }else{
            savePassword(pwd);
        }


    }

    /**
     * Reads `courseDetail` without a null check, so the arguments must carry the course under
     * `bundle_key_course`.
     */
    private void savePassword(String pwd) {
        // Request code 4 must match the case in PasswordCallback.onResult.
        HomeworkApi.getInstance().modifyPassword(new PasswordCallback((byte)4),
                ParamUtils.copyStrings(new String[]{"course_id", "password"}),
                ParamUtils.toStrings(courseDetail.getId(), pwd));

        // The dialog is shown only when the inherited `loading` flag is false.
        if(!loading){
            loadingDialog.showMessage(resources.getString(R.string.action_course_setting_save_loading), (ActivityBase) getActivity());
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_password_setting;
    }

    @Override
    public void initData() {

        userConfig = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);

        if (getArguments() != null) {
            Bundle params = getArguments();
            if (params.containsKey("bundle_key_course"))
                courseDetail = (CourseDetailBean) params.getSerializable("bundle_key_course");
        }
    }

    @Override
    public void initView() {
        // `HideReturnsTransformationMethod` leaves characters unmasked, so the stored password is
        // visible when the page opens.
        etInputCoursePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // `courseDetail` must already be set here; a null password is shown as empty text.
        etInputCoursePwd.setText(courseDetail.getPassword());
    }

    @Override
    public void initListener() {
        btnSaveCoursePwdSet.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCoursePasswordSetting.class.getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The `Bundle` becomes the arguments read by `initData`.
     */
    public static FragmentCoursePasswordSetting newInstance(Bundle data) {
        FragmentCoursePasswordSetting courseFrag = new FragmentCoursePasswordSetting();
        courseFrag.setArguments(data);
        return courseFrag;
    }


    /**
     * 通知刷新
     */
    private void notifyRefresh(){
        // The event carries only a data-changed flag.
        RefreshEvent event = new RefreshEvent();
        event.setDataChange(true);
        RxBus.getInstance().post(event);
    }

    /************************************************ 网络回调 ************************************************/
    /**
     * 回调
     */
    private class PasswordCallback extends NetworkCallback {

        /**
         * Selects the branch in `onResult`; only 4 is handled.
         */
        private byte requestCode;

        public PasswordCallback(byte requestCode){
            this.requestCode = requestCode;
        }

        /**
         * 处理请求结果
         */
        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestCode){
                // 保存密码
                case 4:
                    // Any other code produces no message here, and the input keeps what the user
                    // typed.
                    if(result.getCode() == ErrorCodes.CODE_SUCCESS){
                        ToastUtils.showLongToast("保存成功");

                        //通知刷新课程设置页面
                        notifyRefresh();
                    }
                    break;
            }
        }

        /**
         * 登录异常
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String code) {
            DialogUtils.hideDialog(loadingDialog);
        }

    }
}
