/*
 * Course discussion page. initData reads the course detail from the intent. initView packs it,
 * with a fixed forum type of 1, into a FragmentForum and shows that fragment in the container. The
 * green toolbar's back button finishes the page. Resume and pause are reported to analytics under
 * pageName.
 */
package cn.valmetia.ui.activity.course;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.FragmentForum;

import com.umeng.analytics.MobclickAgent;

/**
 * 【课程】-讨论区
 * 
 *
 */
public class ActivityCourseForum extends ActivityBase {
	/**
	 * Read from the intent in initData, before initView passes it to the forum fragment.
	 */
	private CourseDetailBean courseDetail;
	private FragmentForum forumFragment; 
	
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
		toolbar.setTitle("讨论区");
		// 背景色
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCourseForum.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_forum;
	}

	@Override
	public void initData() {
        // Null if the extra is missing; the value is handed to the fragment as it is, without a
        // check.
        this.courseDetail = (CourseDetailBean) getIntent().getSerializableExtra("com.jx.action.course_detail"); 	
	}

	@Override
	public void initView() {
        showForumFragment();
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
        this.pageName = "ValmeTia:"+ActivityCourseForum.class.getSimpleName();
	}

    private void showForumFragment() {
        // The fragment is created only once per activity instance and reused after that.
        if (forumFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.jx.action.course_detail", courseDetail);
            // The course detail goes on under the same key it was read from, together with the
            // fixed byte 1 under intent_forum_type.
            bundle.putByte("intent_forum_type", (byte) 1);
            forumFragment = FragmentForum.newInstance(bundle);
        }
        // showFragment replaces whatever is in the container with this fragment and makes it
        // current.
        showFragment(forumFragment);
    }
    /**
     * 统计
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // pageName is set by initTag during onCreate, so it is ready before the first resume.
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
