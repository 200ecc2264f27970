/*
 * Shows the page behind a banner in a web view. The BannerBean comes as a serializable intent
 * extra and supplies both the toolbar title and the URL. initView builds a JxTxWebView in code. If
 * the URL is not empty, it loads the page, attaches the view to layoutRoot and shows the loading
 * dialog. Umeng page tracking starts in onResume and ends in onPause.
 */
package cn.valmetia.ui.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxTxWebView;

import com.umeng.analytics.MobclickAgent;

/**
 * banner幻灯
 */
public class ActivityBanner extends ActivityBase {
    private JxTxWebView webView;
    private LinearLayout rootLayout;
    /**
     * Stays null when the intent has no "intent_key_banner_info" extra.
     */
    private BannerBean banner;

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initToolBar() {
        //默认为布局文件的activity_banner.xml
        //android.support包中的Toolbar可单独使用，只需要将它添加到布局文件中即可
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        // This throws if the "intent_key_banner_info" extra is missing, because banner is not
        // null-checked here, unlike in initView.
        toolbar.setTitle(banner.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_banner;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        if (getIntent() != null) {
            banner = (BannerBean) getIntent().getSerializableExtra("intent_key_banner_info");
        }
    }

    @Override
    public void initView() {
        webView = new JxTxWebView(this);
        rootLayout = (LinearLayout) findViewById(R.id.layoutRoot);
        // When there is no banner or its URL is empty, no web view is attached and no dialog is
        // shown, so only the toolbar appears.
        if (null != banner) {
            if (!TextUtils.isEmpty(banner.getUrl())) {
                webView.loadPageUrl(banner.getUrl());
                rootLayout.addView(webView);
                // The loading dialog is shown after loading starts. The web view hides it once
                // the page has finished loading.
                loadingDialog.showMessage(resources.getString(R.string.loading_webview), this);
            }
        }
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
        pageName = "ValmeTia:" + ActivityBanner.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of this page in Umeng analytics under pageName; onPause records the
        // matching end.
        MobclickAgent.onPageStart(this.pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.pageName);
        MobclickAgent.onPause(this);
    }
}
