/*
 * Runs the teacher's settings screen for one course id. bindData sends requestCourse type 1, and
 * its CourseCallback parses the result into the shared course field. Only after that does it build
 * the ten setting pages, so the pager stays empty until that first call succeeds. The three
 * buttons reuse requestCourse with types 2, 3 and 4. Their callbacks update that same course
 * object and post a CourseChangeEvent on RxBus. copyFragment is kept so that a date chosen through
 * onDateSet can be written into the copy page.
 */
package cn.valmetia.ui.activity.course;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import cn.valmetia.R;
import cn.valmetia.adapter.viewpager.AdapterViewPagerFragment;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.CourseChangeEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.ui.fragment.coursesetting.FragmentAnnouncementManagement;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseBaseInfo;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseChargeSettings;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseCopy;
import cn.valmetia.ui.fragment.coursesetting.FragmentCoursePasswordSetting;
import cn.valmetia.ui.fragment.coursesetting.FragmentCoursePlan;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseSettingVideo;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseWareManagement;
import cn.valmetia.ui.fragment.coursesetting.FragmentExpansionOfInformation;
import cn.valmetia.ui.fragment.coursesetting.FragmentTeachScenesSetting;
import cn.valmetia.util.DateUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 课程设置: loads the taught course of "intent_key_course_id" (course/info) and shows the course
 * setting pages with it under "bundle_key_course"; publishes, cancels publishing and deletes the
 * course, telling the teaching course list through CourseChangeEvent. The date picked in the copy
 * page's DatePickerDialogFragment comes back here.
 */
public class ActivityTeachingCourseDetail extends ActivityBase implements DatePickerDialog.OnDateSetListener {

    /**
     * Tab labels by position. The loop in showSettings gives tab i the text TITLES[i], so this
     * order must match the order in which the fragments are added there. A title beyond the page
     * count makes getTabAt return null.
     */
    private static final String[] TITLES = new String[]{"基本信息", "收费设置", "场景设置", "课程密码", "课程复制",
            "课程计划", "课程视频", "课件管理", "拓展资料", "课程公告"};

    /**
     * Read from the intent in initData. It is 0 when the extra is missing, and that 0 is sent as
     * course_id unchanged.
     */
    private int courseId;
    private String courseName;
    /**
     * Null until a type 1 result has been parsed. The publish, cancel and delete callbacks check
     * it, so they never post an event without a course.
     */
    private CourseDetailBean course;
    /**
     * The same instance that sits at pager index 4, kept so onDateSet can reach it. It is assigned
     * only in showSettings.
     */
    private FragmentCourseCopy copyFragment;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button btnPublish;
    private Button btnCancelPublish;
    private Button btnDelete;

    @Override
    public void onViewClick(View v) {
        // Each button maps to a requestCourse type: 2 publishes, 3 cancels publishing and 4
        // deletes. Only delete asks first, and its request is sent from the dialog's positive
        // listener.
        switch (v.getId()) {
            case R.id.btn_publish_course:
                requestCourse((byte) 2);
                break;
            case R.id.btn_cancel_publish:
                requestCourse((byte) 3);
                break;
            case R.id.btn_delete_course:
                DialogUtils.createMessageDialog(this, "确定删除该课程吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCourse((byte) 4);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        // courseName is set in initData, so it must run before this for the title to appear. The
        // title is the name passed by the caller, not the name of the loaded course.
        toolbar.setTitle(courseName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teaching_course_detail;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        courseId = getIntent().getIntExtra("intent_key_course_id", 0);
        courseName = getIntent().getStringExtra("intent_key_course_name");
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnPublish = (Button) findViewById(R.id.btn_publish_course);
        btnCancelPublish = (Button) findViewById(R.id.btn_cancel_publish);
        btnDelete = (Button) findViewById(R.id.btn_delete_course);
    }

    @Override
    public void initListener() {
        btnPublish.setOnClickListener(this);
        btnCancelPublish.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
        // Type 1 loads the course info, and the setting pages appear only once this result
        // arrives.
        requestCourse((byte) 1);
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityTeachingCourseDetail.class.getSimpleName();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePickerDialog's monthOfYear and Calendar's month are both zero-based, so the value
        // passes through unchanged; monthOfYear 0 formats as month 01 in the yyyy-MM-dd text.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(year, monthOfYear, dayOfMonth);
        copyFragment.setTimerText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
    }

    private void showSettings() {
        // Every page gets this one Bundle holding the course under bundle_key_course.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_course", course);
        copyFragment = FragmentCourseCopy.newInstance(bundle);
        ArrayList<FragmentBase> fragments = new ArrayList<>();
        fragments.add(FragmentCourseBaseInfo.newInstance(bundle));
        fragments.add(FragmentCourseChargeSettings.newInstance(bundle));
        fragments.add(FragmentTeachScenesSetting.newInstance(bundle));
        fragments.add(FragmentCoursePasswordSetting.newInstance(bundle));
        fragments.add(copyFragment);
        fragments.add(FragmentCoursePlan.newInstance(bundle));
        fragments.add(FragmentCourseSettingVideo.newInstance(bundle));
        fragments.add(FragmentCourseWareManagement.newInstance(bundle));
        fragments.add(FragmentExpansionOfInformation.newInstance(bundle));
        fragments.add(FragmentAnnouncementManagement.newInstance(bundle));
        // A new adapter and a new set of fragments are built on every call, so a repeated info
        // load replaces all the pages.
        viewPager.setAdapter(new AdapterViewPagerFragment(getSupportFragmentManager(), fragments));
        // setupWithViewPager creates one tab per page, and the loop below then overwrites each
        // tab's text from TITLES.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
    }

    /**
     * One request per action, told apart by type: 1 course/info, 2 course/publish, 3
     * course/publish_cancel, 4 course/delete.
     */
    private void requestCourse(byte type) {
        // Each request gets its own callback carrying its type, so onResult knows which action it
        // is answering.
        CourseCallback callback = new CourseCallback(type);
        // All four actions send the single parameter course_id with the current courseId.
        String[] names = ParamUtils.copyStrings("course_id");
        String[] values = ParamUtils.toStrings(courseId);
        switch (type) {
            case 1:
                HomeworkApi.getInstance().getInfo(callback, names, values);
                break;
            case 2:
                HomeworkApi.getInstance().publish(callback, names, values);
                break;
            case 3:
                HomeworkApi.getInstance().cancelPublish(callback, names, values);
                break;
            case 4:
                HomeworkApi.getInstance().deleteCourse(callback, names, values);
                break;
        }
        // The dialog is hidden again by the callback's onRequestEnd or onRequestError.
        loadingDialog.showMessage(resources.getString(R.string.loading_get_course_detail), this);
    }

    private class CourseCallback extends NetworkCallback {

        private byte type;

        public CourseCallback(byte type) {
            this.type = type;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            // Any code other than CODE_20000 shows the server message and leaves course and the
            // pages untouched.
            if (result.getCode() != ErrorCodes.CODE_20000.intValue()) {
                ToastUtils.showShortToast(result.getMessage());
                return;
            }
            switch (type) {
                case 1:
                    course = JSON.parseObject(result.getData(), CourseDetailBean.class);
                    showSettings();
                    break;
                case 2:
                case 3:
                    ToastUtils.showShortToast(result.getMessage());
                    if (course != null) {
                        // Publish sets publish_status to 1 and cancel sets it to 0, then event
                        // kind 2 carries the updated course. If no course was ever loaded, no
                        // event is sent.
                        course.setPublish_status(type == 2 ? 1 : 0);
                        RxBus.getInstance().post(new CourseChangeEvent(2, course));
                    }
                    break;
                case 4:
                    ToastUtils.showShortToast(result.getMessage());
                    if (course != null) {
                        // Event kind 1 carries the deleted course. The screen closes after a
                        // successful delete even when course was never loaded.
                        RxBus.getInstance().post(new CourseChangeEvent(1, course));
                    }
                    finish();
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Both the end and the error path hide the dialog, so a failed request does not leave
            // it showing.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
