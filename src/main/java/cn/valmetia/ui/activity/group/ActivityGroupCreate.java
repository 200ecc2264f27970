/*
 * Screen for creating a group: when initView runs it shows one FragmentCreateGroup through the
 * base class's showFragment. Both the toolbar's up arrow and the hardware back key close it with
 * finish(), and the other ActivityBase hooks are left empty.
 */
package cn.valmetia.ui.activity.group;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.FragmentCreateGroup;

/**
 * 创建小组
 */
public class ActivityGroupCreate extends ActivityBase {
    /**
     * Created lazily by showCreateFragment and then kept for as long as the activity lives.
     */
    private FragmentCreateGroup createGroupFragment;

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
        // Page label built from the simple class name, which gives
        // "SampleApp:ActivityGroupCreate".
        pageName = "SampleApp:" + ActivityGroupCreate.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group;
    }

    /**
     * 初始化参数
     */
    @Override
    public void initData() {

    }
    
    @Override
    public void initView() {
        showCreateFragment();
    }


    @Override
    public void initToolBar() {
        // The toolbar is installed as the support action bar first, so that getSupportActionBar on
        // the next line refers to this toolbar when the up arrow is enabled.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("创建小组");
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showCreateFragment() {
        // The fragment is built once and reused, so later initView calls show the same instance.
        if (createGroupFragment == null) {
            createGroupFragment = FragmentCreateGroup.newInstance();
        }
        showFragment(createGroupFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: finish() closes the screen and returning true stops further
        // handling. Every other key goes to the superclass.
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
