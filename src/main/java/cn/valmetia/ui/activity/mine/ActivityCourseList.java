package cn.valmetia.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.course.FragmentCourseList;

import com.umeng.analytics.MobclickAgent;

/**
 * 课程列表: hosts FragmentCourseList for course type 1 (my courses), 2 (recently learned) or 3 (one
 * category), handing the extras on under the keys the fragment reads.
 */
public class ActivityCourseList extends ActivityBase {

    private byte courseType;
    private int courseTypeId;
    private int categoryType;
    private String courseTypeName;
    private FragmentCourseList listFragment;

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        if (courseType == 1) {
            toolbar.setTitle("我的课程");
        } else if (courseType == 2) {
            toolbar.setTitle("最近学习");
        } else {
            toolbar.setTitle(courseTypeName);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseType = extras.getByte("bundle_key_course_type");
            courseTypeId = extras.getInt("bundle_key_course_type_id", -1);
            categoryType = extras.getInt("bundle_key_category_type");
            courseTypeName = extras.getString("bundle_key_course_type_name");
        }
    }

    @Override
    public void initView() {
        if (listFragment == null) {
            if (courseType == 3) {
                listFragment = FragmentCourseList.newInstanceWithCatType(courseType, courseTypeId, categoryType);
            } else {
                listFragment = FragmentCourseList.newInstance(courseType, courseTypeId);
            }
        }
        showFragment(listFragment);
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
        pageName = "ValmeTia:" + ActivityCourseList.class.getSimpleName();
    }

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
