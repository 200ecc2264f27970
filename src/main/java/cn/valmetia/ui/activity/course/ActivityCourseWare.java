/*
 * Course materials page. initData reads the course detail from the intent, and initView passes the
 * whole detail under the same key into a FragmentCourseWare shown in the container. The toolbar's
 * back button finishes the page, and resume and pause are reported to analytics.
 */
package cn.valmetia.ui.activity.course;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.course.FragmentCourseWare;

import com.umeng.analytics.MobclickAgent;

/**
 * 【课程】-资料
 * 
 *
 */
public class ActivityCourseWare extends ActivityBase {
	/**
	 * Read from the intent in initData before initView creates the ware fragment.
	 */
	private CourseDetailBean courseDetail;
	private FragmentCourseWare wareFragment;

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
		toolbar.setTitle("资料");
		// 背景色
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCourseWare.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_ware;
	}

	@Override
	public void initData() {
		// Null if the extra is missing; it is forwarded unchecked.
		this.courseDetail = (CourseDetailBean) getIntent().getSerializableExtra(
				"com.jx.action.course_detail");
	}

	@Override
	public void initView() {
        // initData has already run by now, so the detail is available when the fragment is built.
        showWareFragment();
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
        this.pageName = "ValmeTia:"+ActivityCourseWare.class.getSimpleName();
	}

    private void showWareFragment() {
        // The fragment is created once per activity instance and reused after that.
        if (wareFragment == null) {
            Bundle bundle = new Bundle();
            // The whole detail object is forwarded, unlike the test and note pages, which send
            // only the id.
            bundle.putSerializable("com.jx.action.course_detail", courseDetail);
            wareFragment = FragmentCourseWare.newInstance(bundle);
        }
        showFragment(wareFragment);
    }
    
    /**
     * 统计
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports this visit under the pageName that initTag set during onCreate.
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
