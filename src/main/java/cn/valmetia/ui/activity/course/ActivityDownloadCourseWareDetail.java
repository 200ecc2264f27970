/*
 * Download list for one course's materials. initData reads the course name, id and count from the
 * intent. initView passes the id and count to a FragmentCourseWareDetail shown in the container.
 * The toolbar, rebuilt on each resume, uses the course name as its title.
 */
package cn.valmetia.ui.activity.course;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.course.FragmentCourseWareDetail;

/**
 * 【课程详情界面的标签功能选项-下载列表】
 * 
 *
 * 
 */
public class ActivityDownloadCourseWareDetail extends ActivityBase {
	/**
	 * Filled in initData; initToolBar uses it later as the toolbar title.
	 */
	private String courseName;
	private int courseId;
	private int courseCount;
	private FragmentCourseWareDetail detailFragment;
	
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
		toolbar.setBackgroundResource(R.color.jx_common_green);
		// initData has run by the first onResume, so the title is the name from the intent, or
		// null if that extra was missing.
		toolbar.setTitle(courseName);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDownloadCourseWareDetail.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_download_course;
	}

	@Override
	public void initData() {
		// 从Intent获取相应传递过来的参数
		if (getIntent() != null) {
			this.courseName = getIntent().getStringExtra("intent_key_course_name");

			// The id and count default to -1 when their extras are absent, and both go to the
			// fragment unchanged.
			this.courseId = getIntent().getIntExtra("intent_key_course_id", -1);
			this.courseCount = getIntent().getIntExtra("intent_key_course_count", -1);

		}
	}

	@Override
	public void initView() {
		 showDetailFragment();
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

	/**
	 * Left empty, so pageName stays an empty string. This page sends no analytics on resume or
	 * pause.
	 */
	@Override
	public void initTag() {
	}

    private void showDetailFragment() {
        // The fragment is built once and reused if initView runs again on the same instance.
        if (detailFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_key_course_id", courseId);
            bundle.putInt("bundle_key_course_count", courseCount);
            detailFragment = FragmentCourseWareDetail.newInstance(bundle);
        }
        showFragment(detailFragment);
    }
}
