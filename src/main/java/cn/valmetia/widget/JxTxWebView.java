/*
 * Builds a full-size WebView in code with JavaScript, DOM storage and wide-viewport layout turned
 * on, and keeps every link it follows inside itself. When a page finishes loading, it tells the
 * hosting ActivityBase to hide its loading dialog. The three URL methods behave the same, each
 * calling loadUrl.
 */
package cn.valmetia.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.widget.tencent.X5WebView;

/**
 * 在代码里创建并加到页面上的网页控件：打开网址，或显示一段 HTML 内容；页面内的链接在本控件中打开；
 * 页面加载完成后关闭所在页面的加载对话框。
 */
public class JxTxWebView extends X5WebView {

    public JxTxWebView(Context context) {
        super(context);
        // Set here because the constructor takes no AttributeSet, so no XML layout parameters
        // exist.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the new URL in this same view and returns true to mark the navigation as
                // handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A context that is not an ActivityBase itself, such as a wrapper around one, is
                // skipped, so no dialog is hidden.
                if (getContext() instanceof ActivityBase) {
                    ((ActivityBase) getContext()).hideLoadingDialog();
                }
            }
        });
    }

    /** 打开网页 */
    public void openPageUrl(String url) {
        loadUrl(url);
    }

    /** 加载网页 */
    public void loadPageUrl(String url) {
        loadUrl(url);
    }

    /** 加载网页 */
    public void loadPage(String url) {
        loadUrl(url);
    }

    /** 显示一段 HTML 内容 */
    public void loadContent(String content) {
        // The base and history URLs are null; the string is read as UTF-8 HTML.
        loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
