/*
 * Displays a course's title, goals, introduction and start time, taken from the CourseDetailBean
 * passed in the arguments. initData reads the bean, initView finds the four text views, and
 * bindData copies each field into its view.
 */
package cn.valmetia.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.ui.fragment.base.FragmentBase;

public class FragmentCourseIntro extends FragmentBase {
    private TextView tvCourseName;
    private TextView tvAim;
    private TextView tvStartTime;
    private TextView tvCourseIntro;

    private CourseDetailBean mCourseDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.layout_course_intro;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // Without arguments the bean stays null and bindData would dereference null, so
            // callers must put the course detail under this key, the same one
            // FragmentAttempChapter reads.
            mCourseDetailBean = (CourseDetailBean)getArguments().getSerializable("com.jx.action.course_detail");
        }
    }

    @Override
    public void initView() {
        tvAim = (TextView) contentView.findViewById(R.id.tv_course_aim);
        tvStartTime = (TextView) contentView.findViewById(R.id.tv_course_starttime);
        tvCourseIntro = (TextView) contentView.findViewById(R.id.tv_course_intro);
        tvCourseName = (TextView) contentView.findViewById(R.id.tv_course_name);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        // Each getter's value is set directly, so a null field shows as empty text, since TextView
        // treats null as an empty string.
        tvCourseName.setText(mCourseDetailBean.getTitle());
        tvAim.setText(mCourseDetailBean.getGoals());
        tvCourseIntro.setText(mCourseDetailBean.getIntroduction());
        tvStartTime.setText(mCourseDetailBean.getStart_time());
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseIntro.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {

    }
}
