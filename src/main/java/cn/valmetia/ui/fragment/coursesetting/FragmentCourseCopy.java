/*
 * Lets a user copy a course to a new start date. `initData` takes the course from the fragment
 * arguments. Tapping the date text opens a date picker seeded from the course's start day. Tapping
 * the start button sends a copy request with the user id, the course id and the date text.
 * `initView` clears the date text and `setTimerText` fills it, so copying is refused while it is
 * empty. `CopyCallback` handles only request code 6: on success it opens the teaching-course
 * screen, finishes the host activity and posts a `RefreshEvent`, and the progress dialog is hidden
 * when the request ends or fails.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.DateUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.mine.ActivityTeachingCourse;
import cn.valmetia.ui.dialog.DatePickerDialogFragment;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功    能：课程复制
 */
public class FragmentCourseCopy extends FragmentBase {

    /**
     * Filled either through setTimerText or left empty; copyCourse refuses to send the copy request
     * while this text is empty.
     */
    @Bind(R.id.tv_timer_picker)
    TextView tvTimerPicker;
    @Bind(R.id.btn_start_copy)
    Button btnStartCopy;

    private UserConfig userConfig;
    private CourseDetailBean courseDetail;
    private DatePickerDialogFragment datePicker;

    /**
     * Dispatches the two clicks registered in `initListener`; any other id falls through with no
     * effect.
     */
    @Override
    public void onViewClick(View v) {

        switch (v.getId()){
            case R.id.tv_timer_picker:
                showDatePicker();
                break;

            case R.id.btn_start_copy:
                copyCourse();
                break;
        }
    }

    /**
     * 复制课程
     */
    private void copyCourse(){

        // Only a non-empty date text is sent, and it goes out unchanged as `start_time`, in
        // whatever form `setTimerText` gave it.
        if(!TextUtils.isEmpty(tvTimerPicker.getText())){
            // Request code 6 must match the case handled in CopyCallback.onResult, or a
            // successful copy is never acted on.
            HomeworkApi.getInstance().copyCourse(new CopyCallback((byte)6),
                    ParamUtils.copyStrings(new String[]{"userid", "course_id", "start_time"}),
                    ParamUtils.toStrings(userConfig.getUserId(), courseDetail.getId(), tvTimerPicker.getText()));

            // The progress dialog is shown only when the inherited `loading` flag is false;
            // `CopyCallback` hides it again when the request ends or fails.
            if(!loading){
                loadingDialog.showMessage(resources.getString(R.string.action_course_copy), (ActivityBase) getActivity());
            }
        }else{
            ToastUtils.showLongToast("请设置时间");
        }

    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePicker(){

        // The picker opens on the course's own start day when `start_time` is set, parsed as
        // `yyyy-MM-dd`, and otherwise on today.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        Date courseStartDay = new Date();
        if (courseDetail.getStart_time() != null){
            courseStartDay = DateUtils.parseDate(courseDetail.getStart_time(), "yyyy-MM-dd");
        }
        calendar.setTime(courseStartDay);

        Bundle args = new Bundle();
        args.putInt("Year", calendar.get(Calendar.YEAR));
        // `Calendar.MONTH` counts from 0, so a course starting in March passes `Month` as 2.
        args.putInt("Month", calendar.get(Calendar.MONTH));
        args.putInt("Day", calendar.get(Calendar.DAY_OF_MONTH));

        datePicker = new DatePickerDialogFragment();
        datePicker.setArguments(args);
        datePicker.setCancelable(true);

        // pageName is used as the dialog tag; it is set in initTag.
        datePicker.show(getFragmentManager(), pageName);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_copy;
    }

    @Override
    public void initData() {

        // The arguments must carry a `CourseDetailBean` under `bundle_key_course`, because
        // `copyCourse` and `showDatePicker` read `courseDetail` without a null check.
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
        tvTimerPicker.setText("");
    }

    @Override
    public void initListener() {
        tvTimerPicker.setOnClickListener(this);
        btnStartCopy.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseCopy.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound by `FragmentCourseCopy$$ViewBinder`, which sets both view
        // fields to null.
        ButterKnife.unbind(this);
    }

    /**
     * Callers supply the `Bundle` that `initData` reads, and it should hold the course under
     * `bundle_key_course`.
     */
    public static FragmentCourseCopy newInstance(Bundle data) {
        FragmentCourseCopy fragment = new FragmentCourseCopy();
        fragment.setArguments(data);
        return fragment;
    }


    /**
     * Fills the date text that `copyCourse` sends. It must run while the views are bound, since
     * the field is null after `onDestroyView`.
     */
    public void setTimerText(String date){
        tvTimerPicker.setText(date);
    }

    /**
     * 通知刷新
     */
    private void notifyRefresh(){
        // The event carries only a data-changed flag, no course details.
        RefreshEvent event = new RefreshEvent();
        event.setDataChange(true);
        RxBus.getInstance().post(event);
    }

    /************************************************ 网络回调 ************************************************/
    /**
     * 回调
     */
    private class CopyCallback extends NetworkCallback {

        /**
         * Tells `onResult` which request finished; only 6 is handled.
         */
        private byte requestCode;

        public CopyCallback(byte requestCode){
            this.requestCode = requestCode;
        }

        /**
         * 处理请求结果
         */
        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestCode){
                // 复制
                case 6:
                    if(result.getCode() == ErrorCodes.CODE_SUCCESS){
                        ToastUtils.showLongToast("复制成功");
                        // The teaching-course screen is started before the host activity is
                        // finished, and the refresh event is posted last.
                        Intent intent = new Intent(context, ActivityTeachingCourse.class);
                        startActivity(intent);

                        //关闭当前页面
                        getActivity().finish();
                        //告诉教学课程页面刷新
                        notifyRefresh();
                    }
                    // Any other result code shows nothing here.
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
            // The dialog is hidden here and in onRequestError, so it is cleared on both the normal and
            // the error path.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String code) {
            DialogUtils.hideDialog(loadingDialog);
        }

    }

}
