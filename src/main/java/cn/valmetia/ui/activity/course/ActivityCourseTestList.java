/*
 * Course tests page. initData reads the course detail from the intent, and initView passes only
 * its id into a FragmentCourseTest shown in the container. The green toolbar's back button
 * finishes the page, and resume and pause are reported to analytics under pageName.
 */
package cn.valmetia.ui.activity.course;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.course.FragmentCourseTest;

import com.umeng.analytics.MobclickAgent;

/**
 * 【课程】-测验
 * 
 *
 */
public class ActivityCourseTestList extends ActivityBase {
	/**
	 * Read from the intent in initData before initView creates the test fragment.
	 */
	private CourseDetailBean courseDetail;
	private FragmentCourseTest testFragment;
	
	@Override
	public void onViewClick(View v) {
	}

	@Override
	public void initToolBar() {
		//--------初始化顶部导航------------
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// 标题
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitle("测验");
		// 背景色
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCourseTestList.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_test_list;
	}

	@Override
	public void initData() {
        // The value is stored without a check; showTestFragment then calls getId on it, so the
        // extra must be present.
        this.courseDetail = (CourseDetailBean) getIntent().getSerializableExtra("com.jx.action.course_detail");
	}

	@Override
	public void initView() {
        // Runs after initData, so courseDetail is already read when the fragment is built.
        showTestFragment();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindData() {

	}

	@Override
	public void initTag() {
        this.pageName = "ValmeTia:"+ActivityCourseTestList.class.getSimpleName();
	}

    private void showTestFragment() {
        // The fragment is created once and kept for later calls.
        if (testFragment == null) {
            Bundle bundle = new Bundle();
            // Only the course id is forwarded; the fragment gets nothing else from the detail.
            bundle.putInt("bundle_key_course_id", courseDetail.getId());
            testFragment = FragmentCourseTest.newInstance(bundle);
        }
        showFragment(testFragment);
    }
    
    /**
     * 统计
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // pageName is set in initTag during onCreate, before the first onResume.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
