/*
 * Hosts the list of member applications for one group. It reads the object id from the intent
 * extras and hands it to FragmentApplyMembers as the "bundle_key_group_member" argument. It then
 * displays the fragment through ActivityBase.showFragment.
 */
package cn.valmetia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.FragmentApplyMembers;

/**
 * 群成员申请
 */
public class ActivityApplyMember extends ActivityBase {
    /**
     * Stays 0 without an extras bundle, and is -1 when the bundle lacks "intent_key_object_id".
     */
    private int groupMemberId;
    private FragmentApplyMembers memberFragment;

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initToolBar() {
        //默认为布局文件的activity_apply_member.xml
        //android.support包中的Toolbar可单独使用，只需要将它添加到布局文件中即可
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("成员申请");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_member;
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            groupMemberId = bundle.getInt("intent_key_object_id", -1);
        }
    }

    @Override
    public void initView() {
        showMemberFragment(groupMemberId);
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
        pageName = "ValmeTia:" + ActivityApplyMember.class.getSimpleName();
    }

    /**
     * 显示群成员申请列表
     */
    private void showMemberFragment(int objectId) {
        // The fragment is built only once. A later call reuses it with its first arguments, so a
        // different objectId passed afterwards has no effect.
        if (memberFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_key_group_member", objectId);
            memberFragment = FragmentApplyMembers.newInstance(bundle);
        }
        showFragment(memberFragment);
    }
}
