/*
 * Course category menu. initView shows a FragmentCourseMenu, and the activity receives the user's
 * choices through MenuCallback. Each choice is counted as an analytics event. Position 0 closes
 * the page. Any other position opens ActivityCourseList with the item's id, name and category type
 * and a fixed course type byte of 3.
 */
package cn.valmetia.ui.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseTypeBean;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.mine.ActivityCourseList;
import cn.valmetia.ui.fragment.course.FragmentCourseMenu;

import com.umeng.analytics.MobclickAgent;

/**
 * 【课程】- 类型菜单界面
 * 
 *
 */
public class ActivityCourseMenu extends ActivityBase implements FragmentCourseMenu.MenuCallback {
	private FragmentCourseMenu menuFragment;
	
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
		toolbar.setTitle("课程分类");
		// 背景色
		toolbar.setBackgroundResource(R.color.jx_common_green);
		// 左侧返回
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the base finish, so the back arrow plays the same exit transition
				// as a position 0 choice.
				ActivityCourseMenu.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_course_menu;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
        showMenuFragment();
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
        this.pageName = "ValmeTia:"+ActivityCourseMenu.class.getSimpleName();
	}

    private void showMenuFragment() {
        if (menuFragment == null) {
            menuFragment = FragmentCourseMenu.newInstance();
        }
        showFragment(menuFragment);
    }

	@Override
	public void onCourseTypeSelected(int position, CourseTypeBean item) {
	    // The event is logged before the branch, so a choice at position 0 is counted too.
	    MobclickAgent.onEvent(ActivityCourseMenu.this, CountEvents.courseTypeSelected);
		// Example: position 0 just finishes. Position 2 with item id 7, name X and type 4 opens
		// the list with type id 7, name X, category type 4 and course type 3.
		if (position == 0) {
			finish();
		} else {
			openCourseList(item.getId(),item.getName(),item.getType());
		}
	}
	private void openCourseList(int id,String name, int type) {
        Intent recommondIntent = new Intent(this,ActivityCourseList.class);
        Bundle recommondBundle = new Bundle();
        // The fixed byte 3 goes with every list opened from this menu.
        recommondBundle.putByte("bundle_key_course_type", (byte) 3);
        recommondBundle.putInt("bundle_key_category_type", type);
        recommondBundle.putInt("bundle_key_course_type_id", id);
        recommondBundle.putString("bundle_key_course_type_name", name);
        // putExtras copies the bundle's entries into the intent, so the list page reads them as
        // plain extras.
        recommondIntent.putExtras(recommondBundle);
        startActivity(recommondIntent);
		
	}
	/**
	 * 统计
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
