/*
 * Hosts FragmentCourseWareList under a toolbar titled 我的课件, inside the shared
 * activity_mine_container layout. The screen keeps no state of its own, and its back arrow simply
 * finishes it.
 */
package cn.valmetia.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.fragment.course.FragmentCourseWareList;
import cn.valmetia.ui.activity.base.ActivityBase;

/**
 * 我的课件
 */
public class ActivityMineCourseWare extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_container;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的课件");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // A new fragment is created on each call, and no arguments are passed to it.
        showFragment(FragmentCourseWareList.newInstance());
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
        pageName = "ValmeTia:" + ActivityMineCourseWare.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }
}
