/*
 * Shows a course exam as a web page. initData creates the loading dialog. initView reads the exam
 * from the intent and builds a URL from the exam address, the stored user's name, token and id,
 * and the exam's course and test ids. It loads that URL into a new JxTxWebView and adds the view
 * to the root layout. After the base onCreate, QbSdk.preInit runs and the X5 small web view is
 * enabled. Page analytics are reported on resume and pause.
 */
package cn.valmetia.ui.activity.course;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.bean.CourseTestDetailBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxTxWebView;
import cn.valmetia.widget.tencent.X5WebView;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

public class ActivityCourseExam extends ActivityBase {
	private LinearLayout rootLayout;
	private JxTxWebView webView;
	private UserConfig userInfo;
	@Override
	public void onViewClick(View v) {
	}

	@Override
	public void initToolBar() {
		// --------初始化顶部导航------------
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// 依附 toolbar
		setSupportActionBar(toolbar);
		// 左侧返回
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// 标题
		toolbar.setBackgroundResource(R.color.jx_common_green);
		// An empty title keeps the toolbar free of text; only the back arrow shows.
		toolbar.setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCourseExam.this.finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		// Uses the activity_banner layout; layoutRoot in it must be a LinearLayout, or the cast in
		// initView fails.
		return R.layout.activity_banner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so the web view built in initView is created before this
		// pre-init call.
		QbSdk.preInit(this);
		// Runs after initView, so the web view already exists when the small web view setting is
		// switched on.
		enableSmallWebView();
	}

	@Override
	public void initData() {
		// 加载提示
		loadingDialog = new ProgressDialog(this);
	}

	@Override
	public void initView() {
		// The intent must carry a CourseTestDetailBean under this key, because its course and test
		// ids are read below without a check.
		CourseTestDetailBean exam = (CourseTestDetailBean) getIntent().getSerializableExtra("bundle_key_test_baen");
		webView = new JxTxWebView(this);
		rootLayout = (LinearLayout) findViewById(R.id.layoutRoot);
		// 读取用户Config
		userInfo = UserConfig.getInstance(this);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ApiUrls.COURSE_EXAM_URL);
		// The user name is appended twice, as name and as username. Example: user name A, token T,
		// id 5, course 9 and test 3 give
		// exam-url?name=A&token=T&userid=5&username=A&course_id=9&test_id=3.
		urlBuilder.append("?name=").append(userInfo.getUserName());
		urlBuilder.append("&token=").append(userInfo.getUserToken());
		urlBuilder.append("&userid=").append(userInfo.getUserId());
		urlBuilder.append("&username=").append(userInfo.getUserName());
		urlBuilder.append("&course_id=").append(exam.getCourse_id());
		urlBuilder.append("&test_id=").append(exam.getTest_id());
		webView.loadPage(urlBuilder.toString());
		// The web view is appended as the last child of the root layout and fills it in both
		// directions.
		rootLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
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
        // Set during onCreate, so onResume reports this name to analytics.
        this.pageName = "ValmeTia:"+ActivityCourseExam.class.getSimpleName();
	}

    private void enableSmallWebView() {
        //TBS初始化
        X5WebView.setSmallWebViewEnabled(true);
        
    }
    
    /**
     * 统计
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Page start here and page end in onPause are reported under the same pageName, so each
        // visit is recorded as one pair.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onDestroy() {
	    // webView is null only if initView never ran.
	    if (null != webView) {
            webView.destroy();
        }
	    
		// The web view is destroyed before the base onDestroy dismisses the loading dialog.
		super.onDestroy();
	}

	/**
	 * Empties the window's decor view, taking the web view with it, before the base finish plays
	 * its exit transition.
	 */
	@Override
	public void finish()
    {
        ((ViewGroup) getWindow().getDecorView())
                .removeAllViews();
        super.finish();
    }
}
