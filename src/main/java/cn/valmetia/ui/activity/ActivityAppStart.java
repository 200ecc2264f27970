/*
 * Full-screen splash screen that decides where the app goes at startup. onCreate sets the window
 * flags and sends a version request. VersionCheckCallback parses the reply into updateInfo, stores
 * it in AppConfig, and compares the stored latest version code with the installed one.
 * checkFirstLaunch then either shows a four-page guide pager on the first run, or opens
 * ActivityQyMoocMain with the update flag and bean. Request errors skip the first-run check and
 * open the main screen with no update. The back key is swallowed, so the user cannot leave this
 * screen that way.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valmetia.R;
import cn.valmetia.adapter2.GuidePagerAdapter;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UpdateBean;
import cn.valmetia.bean.local.GuideViewBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.FeedbackApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 欢迎界面
 */
public class ActivityAppStart extends ActivityBase {
    /**
     * 应用配置管理工具类
     */
    private AppConfig appConfig;
    /**
     * 版本信息
     */
    private UpdateBean updateInfo;

    private ImageView logoImage;
    private RelativeLayout contentLayout;
    /**
     * 引导页面Viewpager
     */
    private ViewPager guidePager;
    private GuidePagerAdapter guideAdapter;

    /**
     * Holds the update result while the guide is showing, so enterMainListener can pass it to the
     * main screen later.
     */
    private boolean updateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window features are set before super.onCreate, because Android requires
        // requestWindowFeature to be called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The callback later uses appConfig, guidePager and contentLayout, so this request is sent
        // only after super.onCreate returns.
        requestLatestVersion();
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_start;
    }

    @Override
    public void initData() {
        appConfig = AppConfig.getInstance(this);
    }

    @Override
    public void initView() {
        logoImage = (ImageView) findViewById(R.id.ivCommon);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        guidePager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 4 is at least the number of guide pages, so all four stay loaded while the
        // user swipes.
        guidePager.setOffscreenPageLimit(4);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
        // Records the current process id in the app configuration.
        appConfig.saveAppId(android.os.Process.myPid(), true);
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityAppStart.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {

    }


    /**
     * 数据解析完成之后再处理
     */
    private void checkFirstLaunch(boolean hasUpdate) {
        UserConfig config = UserConfig.getInstance(this);
        // On the first run, the guide is shown and both flags are changed, so the next launch goes
        // straight to the main screen.
        if (config.isAppInit()) {
            this.updateFlag = hasUpdate;
            showGuide();
            config.setAppInit(false);
            config.setGuideShown(true);
        } else {
            openMain(hasUpdate, updateInfo);
            finish();
        }
    }


    /**
     * 启动主界面
     */
    private void openMain(boolean updateFlag, UpdateBean updateBean) {
        Intent intent = new Intent(this, ActivityQyMoocMain.class);
        // updateBean is null when the reply had no data or the request failed, so the main screen
        // may receive a null bean.
        intent.putExtra("intent_key_update_flag", updateFlag);
        intent.putExtra("intent_key_update_bean", updateBean);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.pageName);
        MobclickAgent.onResume(this);
        // The version check is sent once in onCreate, so returning to this screen does not ask
        // for it again.
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.pageName);
        MobclickAgent.onPause(this);
        if (guideAdapter != null) {
            // Lets the guide adapter free its page resources when the screen is paused.
            guideAdapter.clearMemory();
        }
    }

    /**
     * 捕获返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            // Returning true consumes the back key, so it cannot close the splash or the guide;
            // the only way out is the guide's enter action or a launch of the main screen.
            case KeyEvent.KEYCODE_BACK:
                return flag;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 请求最新的Android版本信息
     */
    private void requestLatestVersion() {
        // Asks for the version record of type "android_version". Request type 1 selects the only
        // branch in VersionCheckCallback.onResult.
        FeedbackApi.getInstance().getLatestVersion(new VersionCheckCallback((byte) 1), ParamUtils.copyStrings("type"), ParamUtils.toStrings("android_version"));
    }

    public GuidePagerAdapter.GuideEnterListener enterMainListener = new GuidePagerAdapter.GuideEnterListener() {
        @Override
        public void onEnterClick() {
            // Uses the values saved by checkFirstLaunch and the callback, because the tap can come
            // long after the version reply.
            openMain(updateFlag, updateInfo);
        }
    };


    /**
     * 显示应用使用的引导界面
     */
    private void showGuide() {
        guideAdapter = new GuidePagerAdapter(this, buildGuideItems());
        guideAdapter.setListener(enterMainListener);
        guidePager.setAdapter(guideAdapter);
        guidePager.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private ArrayList<GuideViewBean> buildGuideItems() {
        int mImageIds[] = {R.drawable.iv_guide_view_1, R.drawable.iv_guide_view_2, R.drawable.iv_guide_view_3, R.drawable.iv_guide_view_4};
        // mFlags runs in parallel with mImageIds, so entry i gets image i and type mFlags[i]; only
        // the fourth page gets type 1.
        int mFlags[] = {0, 0, 0, 1};
        ArrayList<GuideViewBean> items = new ArrayList<GuideViewBean>();
        for (int i = 0; i < mImageIds.length; i++) {
            GuideViewBean item = new GuideViewBean();
            item.setId(mImageIds[i]);
            item.setType(mFlags[i]);
            items.add(item);
        }
        return items;
    }


    private class VersionCheckCallback extends NetworkCallback {
        private byte requestType;

        public VersionCheckCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean res) {
            switch (requestType) {
                case 1:
                    if (res.getCode() == ErrorCodes.SUCCESS_CODE) {
                        // If the request succeeds but data is empty, checkFirstLaunch runs
                        // without an update.
                        if (!TextUtils.isEmpty(res.getData())) {
                            // fastjson maps the data string onto UpdateBean. The result is stored
                            // before the comparison, because hasNewVersion reads the code back
                            // from AppConfig, not from this object.
                            updateInfo = JSON.parseObject(res.getData(), UpdateBean.class);
                            saveUpdateInfo(updateInfo);
                            checkFirstLaunch(hasNewVersion());
                        } else {
                            checkFirstLaunch(false);
                        }
                    } else {
                        // A non-success code still goes through the first-launch check, but with
                        // no update.
                        checkFirstLaunch(false);
                    }
                    break;
            }
        }


        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void logError(String msg) {
            // logError and onRequestError both skip checkFirstLaunch, so the guide is not shown on
            // a failed request even on the first run.
            openMain(false, updateInfo);
        }

        @Override
        public void onRequestError(String msg) {
            openMain(false, updateInfo);
        }

        @Override
        public void onRequestEnd() {
        }

    }

    private void saveUpdateInfo(UpdateBean updateInfo) {
        // Each value is stored so that hasNewVersion can read the version code back through
        // getLatestVersionCode.
        appConfig.setLatestVersionCode(updateInfo.getVersion_code());
        appConfig.setLatestVersionName(updateInfo.getVersion_name());
        appConfig.setApkUrl(updateInfo.getUrl());
    }


    /**
     * 判断是否有新版
     */
    private boolean hasNewVersion() {
        int versionCode = SystemUtils.getVersionCode();
        int newVersionCode = appConfig.getLatestVersionCode();
        // The result is true only if the server code is strictly greater. Installed 12 and latest
        // 13 gives true; 13 and 13 gives false.
        return newVersionCode > versionCode;
    }
}
