/*
 * Shows one course's overview from a CourseDetailBean passed in the arguments: the title, the HTML
 * goals, introduction and summary, the start time, the teacher name and an optional student count.
 * After the base class runs its hooks, bindData fills the views and asks the search API for the
 * course's teacher unless one is already held. TeacherCallback parses a successful reply into the
 * teacher field and loads the avatar. Tapping the teacher row opens the teacher detail screen, or
 * shows a toast if no teacher has arrived. onResumeActive asks again while the teacher is still
 * missing, and setUserVisibleHint reports page start and end to analytics.
 */
package cn.valmetia.ui.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.TeacherBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.ScreenUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.SearchApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityTeacherDetail;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.html.HtmlImageGetter;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程概述
 */
public class FragmentCourseIntro extends FragmentBase {

    private TextView tvCourseName;
    private TextView tvCourseAim;
    private TextView tvCourseStartTime;
    private TextView tvCourseIntro;
    private TextView tvCourseSummary;
    private TextView tvTeacherName;
    private RelativeLayout layoutTeacher;
    private ImageView avatar;
    private TextView tvStuNumber;
    private LinearLayout layoutStuNumber;

    /**
     * Null when there are no arguments or the key is absent.
     */
    private CourseDetailBean course;
    /**
     * Null until a successful teacher reply; a failed or empty reply leaves it null.
     */
    private TeacherBean teacher;

    /**
     * setUserVisibleHint can be called before the fragment is created, so analytics events wait
     * until onCreate sets this.
     */
    protected boolean created = false;

    /**
     * Arguments should carry the course under "com.jx.action.course_detail", or bindData fails
     * on a null course.
     */
    public static FragmentCourseIntro newInstance(Bundle args) {
        FragmentCourseIntro instance = new FragmentCourseIntro();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_intro;
    }


    @Override
    public void initData() {
        if (getArguments() != null) {
            // getSerializable returns null for a missing key; a value of another type makes the
            // cast throw.
            course = (CourseDetailBean) getArguments().getSerializable("com.jx.action.course_detail");
        }
    }

    @Override
    public void initView() {

        // contentView was set in onCreateView, which runs before onActivityCreated calls this
        // hook.
        tvCourseName = (TextView) contentView.findViewById(R.id.tv_course_name);
        tvCourseAim = (TextView) contentView.findViewById(R.id.tv_course_aim);
        tvCourseStartTime = (TextView) contentView.findViewById(R.id.tv_course_starttime);
        tvTeacherName = (TextView) contentView.findViewById(R.id.tv_teacher_name);
        tvCourseIntro = (TextView) contentView.findViewById(R.id.tv_course_intro);
        tvCourseSummary = (TextView) contentView.findViewById(R.id.tv_course_gaishu);
        avatar = (ImageView) contentView.findViewById(R.id.ivAvatar);
        tvStuNumber = (TextView) contentView.findViewById(R.id.tv_stu_number);
        layoutTeacher = (RelativeLayout) contentView.findViewById(R.id.layoutTeacher);
        layoutStuNumber = (LinearLayout) contentView.findViewById(R.id.layoutSutNumber);
    }

    @Override
    public void initListener() {
        // The click reaches onViewClick through FragmentBase.onClick.
        layoutTeacher.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {

        // Runs once from loadTeacherAvatar after initData, so course must be set by then.
        tvCourseName.setText(course.getTitle());
        // Waiting 50 ms lets the title be laid out first, so getWidth returns its real width.
        tvCourseName.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Caps the title at three fifths of the screen; on a 1080 px screen that is 1080 /
                // 5 * 3 = 648, so a title 700 px wide is set to 648 px.
                if (tvCourseName.getWidth() >= (int) ((ScreenUtils.getScreenWidth() / 5.0f) * 3)) {
                    // New LinearLayout params replace the old ones, so any earlier margins or
                    // weight on the title are lost.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((ScreenUtils.getScreenWidth() / 5.0f) * 3), LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvCourseName.setLayoutParams(layoutParams);
                }
            }
        }, 50);

        // Each HTML field is null-checked; a null field leaves that view with its layout text.
        if (course.getGoals() != null) {
            tvCourseAim.setText(Html.fromHtml(course.getGoals()));
        }
        if (course.getIntroduction() != null) {
            tvCourseIntro.setText(Html.fromHtml(course.getIntroduction()));
        }
        if (course.getSummarize() != null) {
            // Only the summary gets an image getter, so only its img tags are resolved through
            // HtmlImageGetter.
            HtmlImageGetter htmlImageGetter = new HtmlImageGetter(context, tvCourseSummary);
            Spanned spanned = Html.fromHtml(course.getSummarize(), htmlImageGetter, null);
            tvCourseSummary.setText(spanned);
        }
        tvCourseStartTime.setText(course.getStart_time());
        // The label prefix is concatenated directly, so a null teacher name shows as the text
        // "null".
        tvTeacherName.setText("教师: " + course.getTeacher_name());
        if (course.isShow_stunum()) {
            layoutStuNumber.setVisibility(View.VISIBLE);
        } else {
            layoutStuNumber.setVisibility(View.GONE);
        }
        // Building a String with "" matters: setText with an int would treat the number as a
        // resource id.
        tvStuNumber.setText("" + course.getStudent_num());
        // This is the first teacher request; onResumeActive retries it later if it fails.
        fetchTeacherIfMissing();
    }

    @Override
    public void initTag() {
        // Used as the page key for MobclickAgent onPageStart and onPageEnd.
        pageName = "ValmeTia:" + FragmentCourseIntro.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.layoutTeacher:
                MobclickAgent.onEvent(context, CountEvents.courseTeacherClick);
                openTeacherDetail();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(pageName);
            } else {
                MobclickAgent.onPageEnd(pageName);
            }
        }
    }

    private void loadTeacherAvatar() {
        // Needs teacher to be non-null; it is called only from the callback, right after teacher
        // is parsed. The URL asks for size 70 and includes the current user's token.
        String url = UrlFactory.getInstance().getUserAvatarUrl(teacher.getUser_id(),
                70, UserConfig.getInstance(context).getUserToken());
        Glide.with(context).load(url).into(avatar);

    }

    public void requestTeacherInfo(int teacherId) {
        // Request type 1 picks the teacher branch in TeacherCallback.onResult; the only parameter
        // is "id" set to the teacher id.
        SearchApi.getInstance().getTeacherInfo(new TeacherCallback((byte) 1),
                ParamUtils.copyStrings("id"),
                ParamUtils.toStrings(teacherId));
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // A failed first request is retried each time the page becomes active, until a teacher is
        // stored.
        fetchTeacherIfMissing();
    }
    @Override
    public void onPauseActive() {
        super.onPauseActive();
    }

    private void fetchTeacherIfMissing() {
        // The course check keeps this from failing when the arguments held no course.
        if (teacher == null && course != null) {
            requestTeacherInfo(course.getTeacher_id());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after the base onDetach has already dismissed any loading dialog.
        resetChildFragmentManager();
    }

    private void openTeacherDetail() {
        if (teacher != null) {
            // Hands the loaded teacher to the detail screen as a Serializable extra, together with
            // the integer type 2.
            Intent detailDriect = new Intent(context, ActivityTeacherDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_teacher", teacher);
            bundle.putInt("bundle_key_teacher_type", 2);
            detailDriect.putExtras(bundle);
            startActivity(detailDriect);
        } else {
            ToastUtils.showShortToast("没有该教师信息");
        }
    }


    /*******************************************************
     * 网络回调
     *********************************************/
    private class TeacherCallback extends NetworkCallback {

        /**
         * Chooses the branch in onResult; only 1 is handled, and other values do nothing.
         */
        private byte requestType;

        public TeacherCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean bean) {
            switch (requestType) {
                case 1:
                    // Teacher data is parsed only for a success code with a non-empty body;
                    // otherwise teacher stays null. The avatar loads only while the page is
                    // still in its activity.
                    if (bean.getCode() == ErrorCodes.CODE_SUCCESS && !TextUtils.isEmpty(bean.getData())) {
                        teacher = JSON.parseObject(bean.getData(), TeacherBean.class);
                        // isAdded is false once the fragment has left its activity, and then Glide
                        // is not started with a stale context.
                        if (isAdded()) {
                            loadTeacherAvatar();
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getMessage())) {
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Both the end and the error path hide the base class's loadingDialog.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }

}
