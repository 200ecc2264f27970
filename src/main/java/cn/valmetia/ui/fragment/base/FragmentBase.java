/*
 * Base class for the app's fragments: it inflates a layout the subclass supplies, binds its views
 * with ButterKnife and runs the subclass setup hooks once the host activity exists. onAttach keeps
 * the host as an ActivityBase and calls initTag, onCreateView inflates getLayoutId and finds
 * layoutRoot, and onActivityCreated sets context and resources before calling initPage. Clicks go
 * through onClick to the abstract onViewClick, and onDetach dismisses loadingDialog if one is set.
 * It also has helpers to toggle a SwipeRefreshLayout, open the login screen from the application
 * context, and clear the child fragment manager by reflection.
 */
package cn.valmetia.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.callback.IndexedCallback;
import cn.valmetia.config.AppConfig;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;

import java.lang.reflect.Field;

/**
 * 各个Fragment页面的基类
 */
public abstract class FragmentBase extends Fragment implements View.OnClickListener,IndexedCallback {

    /**
     * Null until onActivityCreated, so initTag and onCreateView cannot use it.
     */
    public Context context;
    public Resources resources;
    public AppConfig appConfig;
    /**
     * Never assigned in this class; onDetach dismisses it only when it is non-null.
     */
    protected ProgressDialog loadingDialog;
    protected boolean loading = false;
    protected int page = 1;
    protected int pageSize = 10;
    /**
     * The host cast in onAttach; a host that is not an ActivityBase throws ClassCastException
     * there.
     */
    protected ActivityBase activity;

    protected View contentView;
    /**
     * Null when the inflated layout has no view with id layoutRoot.
     */
    protected View layoutRoot;

    /**
     * Empty until initTag assigns it, which happens during onAttach.
     */
    public String pageName = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appConfig = AppConfig.getInstance(BaseApplication.getInstance());

        // The layout comes from getLayoutId, which each subclass overrides; contentView is only
        // set from here on.
        contentView = inflater.inflate(getLayoutId(), container, false);

        // findViewById returns null here if the layout lacks R.id.layoutRoot.
        layoutRoot = contentView.findViewById(R.id.layoutRoot);

        // 绑定界面控件
        ButterKnife.bind(this, contentView);

        return contentView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivityBase) activity;
        // Runs before onCreateView, so initTag must not touch views or contentView; it can only
        // set plain fields such as pageName.
        initTag();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, after the views exist, so every hook in initPage can use context and
        // resources.
        this.context = getActivity();
        this.resources = context.getResources();
        initPage();
    }

    /**
     * Fixed hook order: initData reads arguments, initView looks up views, then the other hooks
     * run once here, not on real resume, pause or destroy.
     */
    private void initPage() {
        initData();
        initView();
        initListener();
        initAdapter();
        bindData();
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void onResumeActive() {

    }

    public void onPauseActive() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any exception from dismiss is swallowed so detaching still finishes.
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);

    /**
     * 设置刷新框为刷新状态
     *
     * @param swipeRefreshLayout
     */
    protected void startRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            // Turning the swipe gesture off stops a second pull while one refresh runs;
            // stopRefresh turns it back on.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 停止刷新框的刷新动画
     *
     * @param swipeRefreshLayout
     */
    protected void stopRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }


    /**
     * 跳转到登录页
     */
    protected void gotoLogin() {
        Intent loginIntent = new Intent(BaseApplication.getInstance(), ActivityLogin.class);
        // The application context has no task of its own, so Android requires NEW_TASK to start an
        // activity from it.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(loginIntent);
    }

    protected void resetChildFragmentManager() {
        // 通过反射将子Fragment管理器置空
        try {
            // Reads the support Fragment's private field by name; if it is missing or access is
            // refused, the error is rethrown as a RuntimeException.
            Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentMgrField.setAccessible(true);
            childFragmentMgrField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
