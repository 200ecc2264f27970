package cn.valmetia.ui.activity.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.util.SystemUtils;

/**
 * 关于: the app's name and version.
 */
public class ActivityAboutMooc extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_mooc;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("关于");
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
        ((TextView) findViewById(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvVersion)).setText("版本 " + SystemUtils.getVersionName());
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
        pageName = "ValmeTia:" + ActivityAboutMooc.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }
}
