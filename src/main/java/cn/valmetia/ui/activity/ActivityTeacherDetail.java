/*
 * Shows the profile of a teacher passed in the launching intent and, once a user is logged in, the
 * list of courses that teacher teaches; tapping a course fetches its full detail before opening
 * the course detail screen. initData reads the teacher and creates the empty course list, the init
 * methods wire widgets and the adapter, and bindData fills the profile, so bindData needs the
 * teacher extra to have been present. Each onResume picks between showing the login prompt and
 * fetching courses. Network replies come back through CourseRequestCallback, tagged with a
 * request-type byte; a course-list reply replaces the courses field and re-attaches the adapter.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseListAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.TeacherBean;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityTeacherDetail extends ActivityBase {
	
	private AppConfig appConfig;
	
    private ImageView avatarView;
    private TextView nameView;
    private TextView collegeNameView;
    private LinearLayout loginLayout;
    private TextView loginTipView;
    private ListView courseListView;
    private TextView introView;

    /**
     * Read from the intent extra "bundle_key_teacher"; stays null when the intent has no extras,
     * and bindData and loadCourses dereference it.
     */
    private TeacherBean teacher;
    /**
     * Starts as an empty list in initData and is replaced wholesale by each successful course-list
     * reply; onResume only fetches while it is empty, so later resumes do not refetch.
     */
    private ArrayList<CourseDetailBean> courses;
    /**
     * Holds the last course detail parsed from a detail reply and is what openCourseDetail
     * receives.
     */
    private CourseDetailBean selectedCourse;
    private CourseListAdapter adapter;



    /**
     * Both clicks log an analytics event, but only the login tip leaves this screen.
     */
    @Override
    public void onViewClick(View view) {
        switch(view.getId()) {
            case R.id.ivAvatar:
                MobclickAgent.onEvent(this, CountEvents.teacherAvatar);
                break;
            case R.id.tv_login:
                MobclickAgent.onEvent(this, CountEvents.teacherLogin);
                this.gotoLogin();
                break;
        }
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        // The title is cleared, so the toolbar shows only its colour and the up arrow.
        toolbar.setTitle("");

        // The up arrow closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                ActivityTeacherDetail.this.finish();

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_detail;
    }
    
	@Override
	public void initData() {
		appConfig = AppConfig.getInstance(BaseApplication.getInstance());
		// Shown by loadCourseDetail and hidden by the callback when any request ends or fails.
		loadingDialog = new ProgressDialog(this);
		
		Bundle bundle = this.getIntent().getExtras();
		// Created before initAdapter builds the adapter on it, and never null afterwards unless a
		// reply sets it so.
		courses = new ArrayList<CourseDetailBean>();
		if (bundle != null) {
			teacher = (TeacherBean) bundle
					.getSerializable("bundle_key_teacher");
		}
	}

	@Override
	public void initView() {
		avatarView = (ImageView) findViewById(R.id.ivAvatar);
		nameView = (TextView) findViewById(R.id.tvName);
        collegeNameView = (TextView) findViewById(R.id.tv_college_name);
        introView = (TextView) findViewById(R.id.tv_teacher_intro);
        loginTipView = (TextView) findViewById(R.id.tv_login);
        loginLayout = (LinearLayout) findViewById(R.id.layoutLogin);
		courseListView = (ListView) findViewById(R.id.listview);
        loginTipView.setText("请登录后再查看所教的课程");

        SpannableStringBuilder style=new SpannableStringBuilder(loginTipView.getText().toString());
        // Colours the characters at offsets 1 and 2 (end offset 3 is exclusive), the word for log
        // in, red within the prompt.
        style.setSpan(new ForegroundColorSpan(Color.RED),1,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       // 设置指定位置文字的前景颜色
        loginTipView.setText(style);
	}

    //设置监听器
	@Override
	public void initListener() {
        // The activity itself is the click listener for the login tip and avatar; course rows go
        // to itemClickListener, which fetches the course detail first.
        loginTipView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        courseListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void initAdapter() {
        // The adapter is not attached to the list view here, so the list stays blank until
        // refreshCourseList runs after the first successful reply.
        adapter = new CourseListAdapter(this, courses);
	}

	@Override
	public void bindData() {
		// The avatar URL combines the teacher's user id, the fixed value 264 and the current
		// user's token.
		String avatarUrl = UrlFactory.getInstance().getUserAvatarUrl(
				teacher.getUser_id(), 264, UserConfig.getInstance(
						this).getUserToken());
		nameView.setText(teacher.getRealname());
		// Three cases: no college gives the personal-lecturer label; a college with no post gives
		// the college name plus the word for lecturer, e.g. college "A" and post "" shows "A讲师";
		// otherwise college name and post are joined.
		if (teacher.getCollege_name() == null
				|| teacher.getCollege_name().length() == 0) {
			collegeNameView.setText("个人讲师");
		} else if (teacher.getPost() == null
				|| teacher.getPost().length() == 0) {
			collegeNameView.setText(teacher.getCollege_name() + "讲师");
		} else {
			collegeNameView.setText(teacher.getCollege_name()
					+ teacher.getPost());
		}
		
		// Only null falls back to the placeholder text; an empty introduction shows a blank view.
		if (teacher.getIntroduction() != null) {
			introView.setText(teacher.getIntroduction());
		} else {
			introView.setText("暂无教师简介");
		}
		
		Glide.with(this).load(avatarUrl).into(avatarView);
	}

	@Override
	public void initTag() {
        // Used as the page name in the analytics start and end calls of onResume and onPause.
        pageName = "ValmeTia:" + ActivityTeacherDetail.class.getSimpleName();
	}

	private void loadCourses() {
        loadTeacherCourses(teacher.getUser_id());
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // A user id of 0 counts as logged out; rechecking on every resume lets the screen switch
        // to the course list after returning from login.
        if (UserConfig.getInstance(this).getUserId() != 0) {
            if (courses == null || courses.size() == 0) {
                this.loadCourses();
            }
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);

        }
    }
	
    @Override
	protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Hands the newest list to the adapter and sets the adapter again, which also attaches it the
     * first time.
     */
    private void refreshCourseList() {
        adapter.setItems(courses);
        courseListView.setAdapter(adapter);
    }

    private void openCourseDetail(CourseDetailBean course) {
        Intent intent = new Intent(this, ActivityCourseDetail.class);
        // The course goes in as an extra under the "com.jx.action.course_detail" key.
        intent.putExtra("com.jx.action.course_detail", course);
        this.startActivity(intent);
    }

    private void loadTeacherCourses(int userId) {
        // Asks for courses of any status, page 1 with a page size of 20, so at most the first 20
        // courses are listed; no later pages are requested.
        SearchApi.getInstance().getTeachingCourses(
                new CourseRequestCallback(REQUEST_TYPE_LOAD_TEACHER_COURSES),
                ParamUtils.copyStrings(new String[]{"userid",
                        "status","current",
                        "page_size"}),
                ParamUtils.toStrings(userId,"all","1","20"));
    }

    private void loadCourseDetail(int courseId) {
        ExamApi.getInstance().getCourseInformation(
                new CourseRequestCallback(REQUEST_TYPE_LOAD_COURSE),
                ParamUtils.copyStrings(new String[]{"course_id"}),
                ParamUtils.toStrings(courseId));
        // The loading dialog is shown after the request is sent and is hidden in onRequestEnd or
        // onRequestError.
        loadingDialog.showMessage(resources.getString(R.string.loading_get_course_detail),this);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes the courses field directly, which is the same list last
            // given to the adapter.
            CourseDetailBean course = courses.get(position);
            loadCourseDetail(course.getId());
        }
    };

    /**
     * Tags given to each CourseRequestCallback so onResult knows which request a reply belongs to.
     */
    private final static byte REQUEST_TYPE_LOAD_TEACHER_COURSES = 2;
    private final static byte REQUEST_TYPE_LOAD_COURSE = 3;
    private final static byte REQUEST_TYPE_COLLECT_COURSE = 5;
    private class CourseRequestCallback extends NetworkCallback {
        private byte requestType;

        public CourseRequestCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session sends the user to the login flow of ActivityBase.
            exitToLogin();
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            switch(requestType) {
                case REQUEST_TYPE_LOAD_TEACHER_COURSES:
                case REQUEST_TYPE_COLLECT_COURSE:
                    // Only code 20000 counts as success; the data is a JSON object whose
                    // "datalist" string is parsed into the new course list, and any other code
                    // leaves the list as it was.
                    if(resultBean.getCode()==ErrorCodes.CODE_20000.intValue()) {
                        JSONObject jsonObject = JSON.parseObject(resultBean.getData().toString());
                        courses = (ArrayList<CourseDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), CourseDetailBean.class);
                        refreshCourseList();
                    }
                    if(!TextUtils.isEmpty(resultBean.getMessage())){
                    }
                    break;
                case REQUEST_TYPE_LOAD_COURSE:
                    if(resultBean.getCode()==ErrorCodes.CODE_20000.intValue()) {
                        // selectedCourse is replaced only when the reply carries data; otherwise
                        // it keeps its earlier value, which is null before the first detail reply.
                        if(!TextUtils.isEmpty(resultBean.getData())){
                            selectedCourse = JSON.parseObject(resultBean.getData(),CourseDetailBean.class);
                        }
                        //进入课程详情页面
                        openCourseDetail(selectedCourse);
                    }
                    break;

            }

        }

        @Override
        public void onRequestEnd() {
            // Hides the loading dialog after every request, including course-list loads that never
            // showed it.
            DialogUtils.hideDialog(ActivityTeacherDetail.this.loadingDialog);
        }

        @Override
        public void onRequestError(String error) {
            DialogUtils.hideDialog(ActivityTeacherDetail.this.loadingDialog);
        }
    }

}
