/*
 * Home screen that lists organizations and routes the user when one is tapped. initData seeds the
 * list with one fixed entry from CourseUtils. bindData fetches the organization list (request type
 * 1), appends it, and may show the update dialog. Tapping the first entry opens ActivityMain
 * directly; tapping another stores that org's id, name and logo in AppConfig and requests its
 * detail (type 3), whose login flags then choose between ActivityMain and the login screen. Back
 * needs two presses within two seconds to end the process.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.adapter.PlatformAdapter;
import cn.valmetia.application.UpdateManager;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.UpdateBean;
import cn.valmetia.bean.qymain.QyLoginRegisterBean;
import cn.valmetia.bean.qymain.QyMoocoMainBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.ActivityNavigator;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.download.DownloadManager;
import cn.valmetia.network.ScoreApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.receiver.NetworkReceiver;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.widget.MyListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 企业版主页
 */
public class ActivityQyMoocMain extends ActivityBase {

    private MyListView listView;
    private PlatformAdapter adapter;
    private List<QyMoocoMainBean> orgBeans;
    private UpdateBean updateInfo;
    private boolean forceUpdate;
    private UpdateManager updateChecker;
    private AppConfig appConfig;
    private LinearLayout rootLayout;
    /**
     * Set on each tap and read by handleLoginResult when the detail response arrives.
     */
    private QyMoocoMainBean selectedOrg;
    private NetworkReceiver networkReceiver;
    private UserConfig accountStore;
    /**
     * True for the two seconds after a first back press; a Timer thread resets it.
     */
    private boolean exitPending = false;

    /**
     * 处理登录或注册逻辑，判断企业账号的状态
     */
    private void handleLoginResult(QyLoginRegisterBean stateBean) {
        // Any qy_login other than 1 goes straight to ActivityMain. With 1, a stored user id of 0
        // leads to login. A stored org id equal to the tapped org's goes to ActivityMain; a
        // different one gets a toast and then login. Example: stored org 5, tapped org 8 gives the
        // toast and then gotoLogin.
        if (stateBean.getQy_login() != 1) {
            startActivity(new Intent(getApplicationContext(), ActivityMain.class));
        } else {
            if (accountStore.getUserId().intValue() == 0) {
                gotoLogin();
            } else {
                if (accountStore.getOrgId() == selectedOrg.getOrgId()) {
                    startActivity(new Intent(getApplicationContext(), ActivityMain.class));
                } else if (accountStore.getOrgId() != selectedOrg.getOrgId()) {
                    ToastUtils.showLongToast("请登录该机构的专属账号");
                    gotoLogin();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored app id differs from this process id, ActivityAppStart opens and this
        // screen finishes.
        if (appConfig.getAppId() != android.os.Process.myPid()) {
            ActivityNavigator.openActivity(this, ActivityAppStart.class);
            finish();
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundResource(R.color.qymooc_common_color);
        toolbar.setLogo(R.drawable.shouye_logo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }

    @Override
    public void initData() {
        // Both update extras are optional. Without them, updateInfo stays null and forceUpdate
        // false, and bindData shows no dialog.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("intent_key_update_flag")) {
                forceUpdate = bundle.getBoolean("intent_key_update_flag");
            }
            if (bundle.containsKey("intent_key_update_bean")) {
                updateInfo = (UpdateBean) bundle.getSerializable("intent_key_update_bean");
            }
        }
        appConfig = AppConfig.getInstance(this);
        updateChecker = new UpdateManager(this);
        accountStore = UserConfig.getInstance(this);
        orgBeans = new ArrayList<>();
        // The seeded entry sits at position 0, which the click handler treats specially: no detail
        // request and no org fields saved.
        orgBeans.add(CourseUtils.createMainBean());
    }

    private void requestOrganizations() {
        // Request type 1 routes the reply to the callback branch that appends the organization
        // list.
        ScoreApi.getInstance().getEntry(new MoocMainCallback((byte) 1), ParamUtils.copyStrings(
                        new String[]{"and"}), ParamUtils.toStrings(
                        new Object[]{"and"}));
    }

    private void requestOrgDetail(int orgId) {
        // Request type 3 routes the reply to the branch that stores the org's login and register
        // flags.
        ScoreApi.getInstance().getOrgInfo(new MoocMainCallback((byte) 3), ParamUtils.copyStrings(
                        new String[]{"org_id"}), ParamUtils.toStrings(
                        Integer.valueOf(orgId)));
    }

    @Override
    public void initView() {
        listView = (MyListView) findViewById(R.id.listView);
        rootLayout = (LinearLayout) findViewById(R.id.ll_new_main);
        // Focus lands on the root layout instead of on a child view when the screen opens.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {
        adapter = new PlatformAdapter(this, orgBeans);
        listView.setAdapter(adapter);
        // throttleFirst keeps only the first click in each two-second window, so rapid taps cannot
        // open a screen or send a detail request twice. Positions index orgBeans, the same list
        // the adapter shows.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer position) {
                //选中公司的信息
                selectedOrg = orgBeans.get(position);
                // Position 0 sets the org login flag to 0 and server mode 2, then opens
                // ActivityMain at once. Other positions switch to server mode 3 and wait for the
                // detail reply.
                if (position.intValue() == 0) {
                    appConfig.setQyLogin(0);
                    appConfig.applyIf(true);
                    appConfig.setServerMode(2);
                    Intent intent = new Intent(getApplicationContext(),
                            ActivityMain.class);
                    ActivityQyMoocMain.this.startActivity(intent);
                } else {
                    //其他机构通过orgId请求数据
                    requestOrgDetail(selectedOrg.getOrgId());
                    appConfig.setServerMode(3);
                }
                //记录
                bindOrgSelection(position.intValue());
            }
        });
    }

    @Override
    public void bindData() {
        //请求学校列表数据
        requestOrganizations();
        // The dialog is considered when the offered version code is above the stored one or the
        // stored show flag is set. showUpdateDialog then acts only if forceUpdate is true.
        // Example: offered 12, stored 10, forceUpdate false shows nothing.
        if (updateInfo != null && (updateInfo.getVersion_code() > accountStore.getUpdateVersion() || accountStore.isShowUpdate())) {
            showUpdateDialog(updateInfo, forceUpdate);
        }
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityQyMoocMain.class.getSimpleName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the default handling never runs; other keys go to the
        // superclass.
        switch (keyCode) {
            // 返回键的点击事件
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and pausing all downloads share one try, so an exception is printed and
        // does not leave onDestroy; a failed unregister skips pauseAll.
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
            DownloadManager.getInstance(this).pauseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        // Passes the same list object the adapter was built with, then redraws.
        adapter.setItems(orgBeans);
        adapter.notifyDataSetChanged();
    }


    private void showUpdateDialog(UpdateBean updateBean, boolean forceUpdate) {
        //表明是否有更新
        if (forceUpdate && updateBean != null) {
            updateChecker.checkUpdate(updateBean, getSupportFragmentManager(), pageName);
        }
    }

    /**
     * A first press arms exitPending and shows a hint. A second press within 2000 ms reports the
     * kill to MobclickAgent, finishes, and ends the process with System.exit(0). Each first press
     * starts a new Timer.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            ToastUtils.showShortToast("再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }

    private void bindOrgSelection(int position) {
        // Position 0 saves nothing, so the earlier org id, name and logo stay stored. The logo is
        // saved as a full picture URL built by UrlFactory from the bean's logo value.
        if (position != 0 && orgBeans.size() != 0) {
            QyMoocoMainBean bean = orgBeans.get(position);
            appConfig.setOrgId(bean.getOrgId());
            appConfig.saveOrgName(bean.getName());
            appConfig.saveOrgLogo(UrlFactory.getInstance().getPictureUrl(bean.getLogo()));
            appConfig.applyIf(true);
        }
    }

    private class MoocMainCallback extends NetworkCallback {
        private byte requestType;

        public MoocMainCallback(byte typeApiMainOrgList) {
            this.requestType = typeApiMainOrgList;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            // Type 1 parses the data object's datalist field and appends it after the seeded
            // entry, so server orgs start at position 1. Type 3 saves both flags to AppConfig
            // before handleLoginResult uses them. Non-success codes change nothing in either
            // branch.
            switch (requestType) {
                case 1:
                    if (result.getCode() == ErrorCodes.CODE_SUCCESS.intValue()) {
                        List<QyMoocoMainBean> list =
                                JSON.parseArray(JSON.parseObject(result.getData()).getString("datalist"), QyMoocoMainBean.class);
                        orgBeans.addAll(list);
                        refreshAdapter();
                    }
                    break;
                case 3:
                    if (result.getCode() == ErrorCodes.CODE_SUCCESS.intValue()) {
                        Gson gson = new Gson();
                        QyLoginRegisterBean stateBean = gson.fromJson(result.getData(), QyLoginRegisterBean.class);
                        appConfig.setQyRegister(stateBean.getQy_register());
                        appConfig.setQyLogin(stateBean.getQy_login());
                        appConfig.applyIf(true);
                        handleLoginResult(stateBean);
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // onSessionOutOfDate ends in exitToLogin for every request type.
            exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Both end and error only hide the loading dialog; the user sees no other notice of an
            // error.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorInfo) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
