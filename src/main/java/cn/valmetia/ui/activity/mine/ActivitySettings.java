/*
 * Hosts FragmentSettings in the activity_mine_container layout under a toolbar titled 设置 whose
 * back arrow finishes the activity. The data, listener, adapter, binding and click hooks are all
 * empty, so everything the screen does happens inside the fragment.
 */
package cn.valmetia.ui.activity.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.fragment.FragmentSettings;
import cn.valmetia.ui.activity.base.ActivityBase;

/**
 * 设置
 */
public class ActivitySettings extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_container;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar so that the up arrow belongs to this toolbar's
        // action bar.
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
        showFragment(FragmentSettings.newInstance());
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
        // Built from the class name, giving ValmeTia:ActivitySettings, so the tag follows a
        // rename.
        pageName = "ValmeTia:" + ActivitySettings.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }
}
