/*
 * Shows and edits the basic settings of one course: teaching mode, difficulty, introduction,
 * summary, learning goals and whether the student count is shown. The CourseDetailBean from the
 * fragment arguments supplies the initial view state and is also the object that the radio groups
 * and the difficulty picker write into. bindData requests the teacher's college, whose name fills
 * the organization label and is sent with the course on save. Saving checks the three text fields,
 * asks for confirmation, posts all values and, on success, broadcasts a RefreshEvent.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.bean.CollegeBean;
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

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/*
 * 课程设置基本信息
 */
public class FragmentCourseBaseInfo extends FragmentBase implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.btn_save_course_setting_info)
    Button btnSave;
    @Bind(R.id.rb_person_teach_course)
    RadioButton rbPersonTeachCourse;
    @Bind(R.id.rb_institutions)
    RadioButton rbInstitutions;
    @Bind(R.id.tv_course_difficuty)
    TextView    tvCourseDifficuty;
    @Bind(R.id.et_course_info)
    EditText    etCourseIntro;// 课程简介
    @Bind(R.id.et_course_intro)
    EditText    etCourseSummarize;// 课程概述
    @Bind(R.id.et_course_leareing_goal)
    EditText       etCourseLeareingGoal;
    @Bind(R.id.rb_display_num)
    RadioButton    rbDisplayNum;
    @Bind(R.id.rb_undisplay_num)
    RadioButton    rbUndisplayNum;
    @Bind(R.id.rg_teach_choice)
    RadioGroup     rgTeachChoice;
    @Bind(R.id.rg_display_num)
    RadioGroup     rgDisplayNum;
    @Bind(R.id.tv_organization)
    TextView       tvOrganization;

    private UserConfig            userManager;
    /**
     * Replaced by the first college the server returns; its name feeds the organization label and
     * the college_name save field.
     */
    private CollegeBean           college;
    /**
     * Shared page state: the listeners change it in place, and saveCourseInfo reads id, teach
     * mode, level, display flag and college id from it.
     */
    private CourseDetailBean      courseDetail;

    @Override
    public void onViewClick(View v) {
        // initListener registers this fragment as click listener only on tvCourseDifficuty and
        // btnSave, the two ids handled here.
        switch (v.getId()) {
        case R.id.tv_course_difficuty:
            showLevelPicker();
            break;

        case R.id.btn_save_course_setting_info:
            saveCourseInfo();
            break;

        default:
            break;
        }
    }

    /**
     * 弹出提示框->显示单选列表
     */
    private void showLevelPicker() {
        // Shows the difficulty picker; the item index is stored directly as the course level, so
        // the order easy, normal, hard must match the levels 0, 1, 2 read in initView.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.course_difficuty_choice);
        String[] items = new String[]{"容易", "一般", "困难"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    tvCourseDifficuty.setText("容易");
                } else if (which == 1) {
                    tvCourseDifficuty.setText("一般");
                } else if (which == 2) {
                    tvCourseDifficuty.setText("困难");
                }
                // The index is 0 to 2, so the byte cast keeps it; picking the third item gives
                // which 2 and stores level 2. Only the bean changes here, and the server gets it
                // on the next save.
                courseDetail.setLevel((byte) which);
            }
        });
        builder.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_base_info_setting;
    }

    @Override
    public void initData() {
        // courseDetail stays null if the arguments lack "bundle_key_course", and initView and
        // every listener would then fail; callers must always pass it through newInstance.
        userManager = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);
        // Starts as an empty bean so that choosing the institution option or saving before the
        // college answer reads a name from it instead of hitting null.
        college = new CollegeBean();
        if (getArguments() != null) {
            Bundle b = getArguments();
            if (b.containsKey("bundle_key_course")) {
                courseDetail = (CourseDetailBean) b.getSerializable("bundle_key_course");
            }
        }
    }

    @Override
    public void initView() {
        // The summary is stored as HTML and shown as styled text, and it is saved back as HTML
        // from the field.
        if (!TextUtils.isEmpty(courseDetail.getSummarize())) {
            etCourseSummarize.setText(Html.fromHtml(courseDetail.getSummarize()));
        } else {
            etCourseSummarize.setText("");
        }
        etCourseIntro.setText(courseDetail.getIntroduction());
        etCourseLeareingGoal.setText(courseDetail.getGoals());
        // Teach mode 0 means institution teaching and shows the organization label; any other
        // value selects personal teaching and hides it.
        if (courseDetail.isTeach_mode() == 0) {// 机构教学
            rbInstitutions.setChecked(true);
            tvOrganization.setVisibility(View.VISIBLE);
        } else {
            rbPersonTeachCourse.setChecked(true);
            tvOrganization.setVisibility(View.GONE);
        }
        // A level outside 0 to 2 leaves the label with whatever text the layout gave it.
        byte level = courseDetail.getLevel();
        if (level == 0) {
            tvCourseDifficuty.setText("容易");
        } else if (level == 1) {
            tvCourseDifficuty.setText("一般");
        } else if (level == 2) {
            tvCourseDifficuty.setText("困难");
        }
        if (courseDetail.isShow_stunum()) {
            rbDisplayNum.setChecked(true);
        } else {
            rbUndisplayNum.setChecked(true);
        }
    }

    @Override
    public void initListener() {
        // Both radio groups share this fragment's onCheckedChanged, which tells them apart only by
        // the checked button id, since those ids differ across the groups.
        rgTeachChoice.setOnCheckedChangeListener(this);
        tvCourseDifficuty.setOnClickListener(this);
        rgDisplayNum.setOnCheckedChangeListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
        // The answer comes back in CourseInfoCallback under request code 7.
        loadCollegeInfo();// 获取学校信息
    }

    @Override
    public void initTag() {
        pageName = "StudyHub:" + FragmentCourseBaseInfo.class.getSimpleName();
    }

    /**
     * The bundle should hold a CourseDetailBean under bundle_key_course, which initData reads.
     */
    public static FragmentCourseBaseInfo newInstance(Bundle data) {
        FragmentCourseBaseInfo fragmentCircle = new FragmentCourseBaseInfo();
        fragmentCircle.setArguments(data);
        return fragmentCircle;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rb_person_teach_course:
            tvOrganization.setVisibility(View.GONE);
            // Teach mode 1 is personal teaching, matching the non-zero branch of initView.
            courseDetail.setTeach_mode(1);
            break;

        case R.id.rb_institutions:
            tvOrganization.setVisibility(View.VISIBLE);
            // Uses the name from the latest college answer, or the empty bean's name if none has
            // come yet.
            tvOrganization.setText(college.getName());
            courseDetail.setTeach_mode(0);
            break;

        case R.id.rb_display_num:
            // Both display cases only set show_stunum on the bean, which is sent with the next
            // save.
            rbDisplayNum.setChecked(true);
            courseDetail.setShow_stunum(true);
            break;

        case R.id.rb_undisplay_num:
            rbUndisplayNum.setChecked(true);
            courseDetail.setShow_stunum(false);
            break;

        default:
            break;
        }
    }

    /**
     * 请求学校信息接口
     */
    private void loadCollegeInfo() {
        // Keys and values line up by position: the single key userid goes with the logged-in
        // user's id, and request code 7 routes the answer to the college branch of the callback.
        HomeworkApi.getInstance().getTeacherOrg(new CourseInfoCallback(
                (byte) 7), ParamUtils.copyStrings(new String[]{"userid"}),
                ParamUtils.toStrings(userManager.getUserId()));
    }

    /**
     * 保存课程基本信息
     */
    private void saveCourseInfo() {
        // Only the introduction is trimmed; summary and goals are checked and sent as typed, so a
        // summary of spaces alone passes the empty check.
        final String intro = etCourseIntro.getText().toString().trim();
        final String summarize = etCourseSummarize.getText().toString();
        final String goal = etCourseLeareingGoal.getText().toString();
        if (TextUtils.isEmpty(intro)) {
            ToastUtils.showLongToast("课程简介必须输入");
        } else if (intro.length() > 0 && intro.length() < 2) {
            ToastUtils.showLongToast("请输入一个长度最少是2的字符串");
        } else if (TextUtils.isEmpty(summarize) || summarize.length() > 1500) {
            ToastUtils.showLongToast("课程概述必须输入且字数不超过1500字");
        } else if (TextUtils.isEmpty(goal)) {
            ToastUtils.showLongToast(" 学习目标必须输入");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("您确定保存吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The nine keys and nine values pair up by position, so reordering one list
                    // needs the same change in the other. Level, teach mode and display flag come
                    // from the bean as the listeners left it, college_name from the last college
                    // answer, and the summary is rebuilt as HTML from the field's styled text, the
                    // inverse of Html.fromHtml in initView.
                    HomeworkApi
                            .getInstance()
                            .saveDetailV11(new CourseInfoCallback((byte) 5),
                                    ParamUtils.copyStrings(new String[]{"id", "teach_mode", "introduction",
                                            "goals", "summarize", "level", "show_stunum", "college_id",
                                            "college_name"}),
                                    ParamUtils.toStrings(courseDetail.getId(),
                                            courseDetail.isTeach_mode(), intro, goal,
                                            Html.toHtml(etCourseSummarize.getText()),
                                            courseDetail.getLevel(),
                                            courseDetail.isShow_stunum(),
                                            courseDetail.getCollege_id(), college.getName()));
                    // The loading flag comes from FragmentBase; while it is set no second progress
                    // message is shown. The dialog is hidden in onRequestEnd or onRequestError.
                    if (!loading)
                        loadingDialog.showMessage(
                                resources.getString(R.string.action_course_setting_save_loading),
                                (ActivityBase) getActivity());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Posts a RefreshEvent with dataChange set on the shared RxBus so other subscribers can reload
     * the course; called only after a successful save.
     */
    private void postRefreshEvent() {
        RefreshEvent event = new RefreshEvent();
        event.setDataChange(true);
        RxBus.getInstance().post(event);
    }

    /**
     * One callback type serves both requests of this page; the code given at creation picks the
     * branch in onResult, 7 for the college lookup and 5 for saving.
     */
    private class CourseInfoCallback extends NetworkCallback {

        private byte requestCode;

        public CourseInfoCallback(byte requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestCode) {
            case 7:// 学校信息
                // Any code other than CODE_20000 is ignored without a message, leaving college and
                // the label unchanged.
                if (result.getCode() == ErrorCodes.CODE_20000.intValue()) {
                    ArrayList<CollegeBean> colloeges = (ArrayList<CollegeBean>) JSON.parseArray(result.getData(),
                            CollegeBean.class);
                    // Takes the first college only; an empty list keeps the placeholder.
                    if (!colloeges.isEmpty()) {
                        college = colloeges.get(0);
                        tvOrganization.setText(college.getName());
                    }
                }
                break;

            case 5:// 保存课程基本信息
                // The success toast and refresh event come only with CODE_20000; other result
                // codes give no message.
                if (result.getCode() == ErrorCodes.CODE_20000.intValue()) {
                    ToastUtils.showLongToast("保存成功");
                    postRefreshEvent();
                }
                break;

            default:
                break;
            }
        }

        /**
         * Casts the host activity to ActivityBase, so this fragment must sit in such an activity
         * for an expired session to lead to the login screen.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // The progress dialog is hidden here and in onRequestError alike.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMsg) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
