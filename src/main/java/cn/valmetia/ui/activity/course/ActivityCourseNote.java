/*
 * Course notes page. initData reads the course detail and the chapter list from the intent.
 * initView builds a FragmentCourseNote from the course id and that list and shows it in the
 * container. The toolbar's back button finishes the page, and resume and pause are reported to
 * analytics.
 */
package cn.valmetia.ui.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.course.FragmentCourseNote;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 【课程】-笔记
 * 
 *
 */
public class ActivityCourseNote extends ActivityBase {
	private CourseDetailBean courseDetail;
	private ArrayList<CourseChapterBean> chapterList;
	private FragmentCourseNote noteFragment;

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
		toolbar.setTitle("笔记");
		// 背景色
		toolbar.setBackgroundResource(R.color.jx_common_green);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCourseNote.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_note;
	}

	@Override
	public void initData() {
	    Intent intent = getIntent();
        this.courseDetail = (CourseDetailBean) intent.getSerializableExtra("com.jx.action.course_detail");
        // Null if the extra is missing; the list is passed on to the fragment as it is.
        this.chapterList = intent.getParcelableArrayListExtra("intent_chapter_list");
		
	}

	@Override
	public void initView() {
        // courseDetail and chapterList are already filled here, because initBase calls initData
        // first.
        showNoteFragment();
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
        this.pageName = "ValmeTia:"+ActivityCourseNote.class.getSimpleName();
	}

    private void showNoteFragment() {
        // The fragment is built once and reused if initView runs again on the same instance.
        if (noteFragment == null) {
            Bundle bundle = new Bundle();
            // Only the course id is passed on, not the whole detail. The intent must carry the
            // course detail, because getId is called on it without a check.
            bundle.putInt("bundle_key_course_id", courseDetail.getId());
            bundle.putParcelableArrayList("intent_chapter_list", chapterList);
            noteFragment = FragmentCourseNote.newInstance(bundle);
        }
        showFragment(noteFragment);
    }
    
    /**
     * 统计
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // Reports this visit under the pageName that initTag set during onCreate.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
