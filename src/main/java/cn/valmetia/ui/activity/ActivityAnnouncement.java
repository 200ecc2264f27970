/*
 * Shows one announcement in a web view. The title and the page address both come from string
 * extras on the launching intent. The title is set on the toolbar, and a JxTxWebView is built in
 * code, given the address through loadContent, and then added to the layoutRoot container.
 */
package cn.valmetia.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxTxWebView;

/**
 * 公告页面
 */
public class ActivityAnnouncement extends ActivityBase {
    private JxTxWebView webView;
    private LinearLayout rootLayout;
    /**
     * Either value is null when its extra is missing from the intent.
     */
    private String announcementName, announcementUrl;

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initToolBar() {
        //默认为布局文件的activity_announcement.xml
        //android.support包中的Toolbar可单独使用，只需要将它添加到布局文件中即可
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        // announcementName is read in initData, so this assumes initData runs before initToolBar. A
        // missing extra leaves the title null.
        toolbar.setTitle(announcementName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_announcement;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        // Each getStringExtra returns null for a missing key, so a missing URL reaches loadContent
        // as null.
        if (getIntent() != null) {
            announcementName = getIntent().getStringExtra("intent_key_announcement_name");
            announcementUrl = getIntent().getStringExtra("intent_key_announcement_url");

        }
    }

    @Override
    public void initView() {
        // The web view is created in code, not inflated from the layout. It is given its content
        // before it is attached to rootLayout.
        webView = new JxTxWebView(this);
        rootLayout = (LinearLayout) findViewById(R.id.layoutRoot);
        webView.loadContent(announcementUrl);
        rootLayout.addView(webView);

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
        pageName = "ValmeTia:" + ActivityAnnouncement.class.getSimpleName();
    }

}
