/*
 * Shows one teacher's avatar, name and introduction above a grid of the courses they teach;
 * tapping a course fetches its details and opens the course detail screen. The teacher comes from
 * the launching intent's extras in initData, and bindData and loadCourses both read it. Each
 * onResume requests the first page of that teacher's courses for the organisation from AppConfig,
 * and a successful response replaces courses and rebinds the grid. Both requests share one
 * callback class whose requestType byte picks how the result is handled, and the loading dialog is
 * hidden when a request ends or fails.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.TeachingCourseAdapter;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.bean.QyTeachingCourse;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.network.SearchApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActivityQyTeacher extends ActivityBase{



    private JxGridView gridView;
    private QyTeacherBean teacher;
    private TeachingCourseAdapter adapter;
    /**
     * Starts as an empty list in initData; each successful list response replaces it with a new
     * list instead of filling it, which is why bindCourses hands it to the adapter again.
     */
    private ArrayList<QyTeachingCourse> courses;
    @Bind(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_qyteacher_Name)
    TextView tvQyteacherName;
    @Bind(R.id.qy_teacher_intro)
    TextView qyTeacherIntro;
    @Bind(R.id.ll_back)
    LinearLayout llBack;
    /**
     * Holds the last parsed detail and keeps it between requests, so a success response with empty
     * data opens the screen with the previous detail, or null on the first request.
     */
    private CourseDetailBean courseDetail;
    private AppConfig appConfig;
    private UserConfig userConfig;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The grid position indexes straight into courses, so the adapter must always be bound
            // to this same list object, which bindCourses does after each reload.
            QyTeachingCourse course = ActivityQyTeacher.this.courses.get(position);
            ActivityQyTeacher.this.requestCourseDetail(course.getCourseId());
        }
    };
    private void openCourseDetail(CourseDetailBean detail)
    {
        // putExtra only accepts the bean because CourseDetailBean is Serializable or Parcelable.
        Intent intent = new Intent(this, ActivityCourseDetail.class);
        intent.putExtra("com.jx.action.course_detail", detail);
        startActivity(intent);
    }


    /**
     * Rebinds the grid to the current courses list. It relies on adapter having been created in
     * initAdapter first.
     */
    private void bindCourses()
    {
        this.adapter.setItems(this.courses);
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    public void onViewClick(View view) {
        // Only the back button is handled; clicks from any other view registered here do nothing.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_teacher_detail;
    }

    @Override
    public void initData() {
        this.appConfig = AppConfig.getInstance(this);
        this.userConfig = UserConfig.getInstance(this);
        this.loadingDialog = new ProgressDialog(ActivityQyTeacher.this);
        courses = new ArrayList<QyTeachingCourse>();
        Bundle bundle = this.getIntent().getExtras();
        // getInt returns 0 when the key is absent, so the teacher is read only for type 1 and
        // stays null for any other launch.
        if (bundle!=null&&bundle.getInt("bundle_key_teacher_type")==1){
            teacher = (QyTeacherBean) bundle.getSerializable("bundle_key_teacher");
        }


    }

    @Override
    public void initView() {
        gridView = ((JxGridView)findViewById(R.id.gridview));


    }

    @Override
    public void initListener() {


        gridView.setOnItemClickListener(onItemClickListener);
        llBack.setOnClickListener(this);

    }

    @Override
    public void initAdapter() {

        // Created over the initial empty list; bindCourses later gives it each new list and
        // attaches it to the grid.
        adapter = new TeachingCourseAdapter(this, courses);
    }

    @Override
    public void bindData() {
        // The avatar URL is built from the teacher's user id, the size 264 and the signed-in
        // user's token.
        String url = UrlFactory.getInstance().getAvatarUrl(teacher.getUserid(), 264,UserConfig.getInstance(this).getToken());
        // Only null falls back to the fixed placeholder text; an empty introduction is shown as it
        // is.
        if(teacher.getIntroduction()!=null){
            qyTeacherIntro.setText(teacher.getIntroduction());
        }else {
            qyTeacherIntro.setText("暂无教师简介");
        }
        Glide.with(this)
                    .load(url)
                .into(ivAvatar);
        tvQyteacherName.setText(teacher.getName());
    }

    @Override
    public void initTag() {

        // pageName is the label passed to the analytics page calls in onResume.
        pageName = "ValmeTia:"+ActivityQyTeacher.class.getSimpleName();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // Loading here refreshes the course list each time the screen returns to the foreground,
        // not only on first start.
        loadCourses();
    }
    private void loadCourses()
    {
        loadTeachingCourses(teacher.getUserid(),appConfig.getOrgId());
    }
    private void loadTeachingCourses(int userId, int orgId)
    {
        // Only page 1 with a page size of 10 is requested; no further pages are loaded.
        int i = 1;
        // The key and value arrays pair by index (userid, org_id, current, pagesize), and request
        // type 5 routes the response to the course-list branch.
        SearchApi.getInstance().listLecturerCourses(new CourseCallback((byte) 5), ParamUtils.copyStrings(new String[] { "userid", "org_id", "current", "pagesize" }), ParamUtils.toStrings(new Object[] { Integer.valueOf(userId), Integer.valueOf(orgId), Integer.valueOf(i), Integer.valueOf(10) }));

    }
    private void requestCourseDetail(int courseId)
    {
        // Request type 3 routes the response to the detail branch; the loading dialog shown next
        // is hidden by onRequestEnd or onRequestError.
        ExamApi.getInstance().getCourseInformation(new CourseCallback((byte) 3), ParamUtils.copyStrings(new String[] { "course_id" }), ParamUtils.toStrings(new Object[] { Integer.valueOf(courseId) }));
        this.loadingDialog.showMessage(this.resources.getString(R.string.loading_get_course_detail), this);
    }
    private class CourseCallback extends NetworkCallback
    {
        // 3: course detail request, 5: teaching course list request
        private byte requestType;

        public CourseCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean networkResultBean) {
            JSONObject dataObject;
            // Any requestType other than 3 or 5 is ignored.
            switch (this.requestType) {
                case 3:
                    if(networkResultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
                        if (!TextUtils.isEmpty(networkResultBean.getData())) {
                            courseDetail = JSON.parseObject(networkResultBean.getData(), CourseDetailBean.class);
                        }
                        // Runs even when data was empty, so it opens with whatever courseDetail
                        // already held.
                        openCourseDetail(courseDetail);
                    }
                    break;
                case 5:
                    if (networkResultBean.getCode() == ErrorCodes.SUCCESS.intValue()) {
                        // The data is a JSON object whose datalist member holds the course array,
                        // for example {"datalist":[...]} parses to a list of QyTeachingCourse.
                        dataObject = JSON.parseObject(networkResultBean.getData().toString());
                        // The parsed list becomes the new courses object before rebinding, so
                        // click positions index into the same list the grid shows.
                        courses = ((ArrayList) JSON.parseArray(dataObject.getString("datalist"), QyTeachingCourse.class));
                        bindCourses();
                    }
                    if (!TextUtils.isEmpty(networkResultBean.getMessage())) {
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session sends the user back to the login screen.
            exitToLogin();
        }

        @Override
        public void onRequestEnd()
        {
            DialogUtils.hideDialog(ActivityQyTeacher.this.loadingDialog);
        }

    @Override
    public void onRequestError(String message) {
        // Hiding the dialog on error as well keeps a failed detail request from leaving the
        // loading dialog on screen.
        DialogUtils.hideDialog(ActivityQyTeacher.this.loadingDialog);
    }

}
}
