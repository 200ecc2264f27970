package cn.valmetia.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.fragment.FragmentGroup;
import cn.valmetia.ui.activity.base.ActivityBase;

/**
 * 我的小组
 */
public class ActivityMineGroup extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_container;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的小组");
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
        Bundle bundle = new Bundle();
        // 1: the groups of the current user
        bundle.putInt("bundle_key_group_type", 1);
        showFragment(FragmentGroup.newInstance(bundle));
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
        pageName = "ValmeTia:" + ActivityMineGroup.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }
}
