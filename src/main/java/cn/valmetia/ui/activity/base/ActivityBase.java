/*
 * Gives each page a shared lifecycle. onCreate sets the layout, registers the activity with
 * AppManager and binds views. It then runs initBase, which calls initData, sets up the swipe-back
 * layout, and then calls initView, initListener, initAdapter, bindData and initTag in that order.
 * The swipe-back gesture is then turned off for four page classes and on for all others. onResume
 * and onPause rebuild the toolbar and pass the resume or pause on to whichever fragment is
 * current, while showFragment and switchFragment keep currentFragment in step with what the
 * container shows. finish adds a left-in, right-out transition, so every subclass call to finish
 * plays it.
 */
package cn.valmetia.ui.activity.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.application.AppManager;
import cn.valmetia.callback.LoadingCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.ui.activity.ActivityAppStart;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.ActivityPlayLocalVideo;
import cn.valmetia.ui.activity.ActivityPlayPdf;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.SystemUtils;

import java.util.Stack;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base activity for swipe-back pages; onCreate sets the layout returned by getLayoutId(), binds
 * views, then runs initBase(), which calls the subclass hooks in a fixed order.
 */
public abstract class ActivityBase extends SwipeBackActivity implements View.OnClickListener, LoadingCallback
{
    /** Activity的Fragment管理器类 */
    protected FragmentManager fragmentManager;
    /** 当前显示的Fragment对象 */
    protected FragmentBase currentFragment;
    
    /**当前Activity加载显示的view布局对象*/
    protected View rootView;
    /**
     * Cached in onCreate, before initBase runs, so every subclass hook can use it.
     */
    protected LayoutInflater layoutInflater;        
    protected Resources resources;
    /**
     * Left null here; subclasses create it (for example in initData), and onDestroy dismisses it
     * when it is set.
     */
    protected ProgressDialog loadingDialog;
    /**自定义头部标题栏对象toolbar*/
    protected  Toolbar toolbar ;
    
    /**
     * Null until initBase assigns it, so nothing may touch it before initBase has run.
     */
    protected SwipeBackLayout swipeBackLayout;
    /**当前页面名称**/
    public String pageName = "";
    protected boolean hasLoaded = false;
    /**
     * Paging defaults: the first page is 1 and a page holds 10 items. Nothing in this class
     * changes them.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    protected boolean isRefreshing = false;
    /** Fragment栈 */
    private Stack<FragmentBase> fragmentStack = new Stack<FragmentBase>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 初始化Fragment管理器
        fragmentManager = getSupportFragmentManager();
        // 设置布局
        setContentView(getLayoutId());
        // Stays null if the layout from getLayoutId has no view with id layoutRoot.
        rootView = findViewById(R.id.layoutRoot);
		// 加入AppManager管理
		AppManager.getInstance().addActivity(this);
        layoutInflater = getLayoutInflater();
        resources = getResources();
        // Binding comes after setContentView so the bound views exist, and before initBase so
        // every hook can already use them.
        ButterKnife.bind(this);
        initBase();
        // 以下页面禁用滑动返回
        if (this instanceof ActivityPlayLocalVideo || this instanceof ActivityPlayPdf || this instanceof ActivityAppStart || this instanceof ActivityQyMoocMain) { 
            // swipeBackLayout is assigned inside initBase, so this branch has to come after
            // initBase above.
            swipeBackLayout.setEnableGesture(false);
        }else{
            swipeBackLayout.setEnableGesture(true);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // initToolBar runs on every resume, so the toolbar setup in subclasses is repeated each time
        // the page comes back.
        initToolBar();
        // currentFragment stays null until showFragment is called, so pages without fragments skip
        // this.
        if (currentFragment != null) {
        	currentFragment.onResumeActive();
		}
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if (currentFragment != null) {
        	currentFragment.onPauseActive();
		}
        // Hides the soft keyboard for whichever view has focus when the page pauses.
        SystemUtils.hideKeyboard(getCurrentFocus());
    }
    
    /**
     * 初始化数据基础类
     */
    protected void initBase()
    {
    	// initData runs first so that intent extras are read before initView builds fragments from
    	// them.
    	initData();
    	//设置初始化swipeBackLayout滑动关闭view
    	swipeBackLayout = getSwipeBackLayout();
    	//滑动返回的敏感度
    	swipeBackLayout.setSensitivity(this,0.40f);
    	// Subclasses create and show their first fragment in initView, so it runs after initData
    	// and after the swipe layout is set up.
    	initView();
    	initListener();
    	initAdapter();
    	bindData();
    	// Runs last and sets pageName. Subclasses report pageName to analytics in onResume, which
    	// comes after onCreate, so the name is already set then.
    	initTag();
    }

    
    /**
     * 页面切换
     * 
     * @param nextFragment
     */
    protected void showFragment(FragmentBase nextFragment) {
		// currentFragment is updated before the isAdded check. A fragment that is already added
		// becomes current even though no transaction is committed for it.
		this.currentFragment = nextFragment;
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		if (!nextFragment.isAdded()) {
			// replace removes every fragment in the container before adding this one. A fragment
			// that has not been added yet has a null tag, so in that case it is stored without a
			// tag.
			transaction.replace(R.id.container, nextFragment,
					nextFragment.getTag());
			// Allowing state loss lets this commit run after the activity state has been saved;
			// the change may then be missing after a restore.
			transaction.commitAllowingStateLoss();
		}
	}
    
    /**
     * 页面切换-隐藏上一页
     * 
     * @param preFragment
     * @param nextFragment
     */
    protected void switchFragment(FragmentBase preFragment,
    		FragmentBase nextFragment) {
		// Does nothing until showFragment has set a first current fragment, or when the target is
		// already current. Callers must show the first fragment with showFragment.
		if (currentFragment == null || currentFragment == nextFragment) {
			return;
		}
		this.currentFragment = nextFragment;
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// For a new fragment, add is used instead of replace, so preFragment stays in the manager,
		// hidden, and can be shown again later. nextFragment.onResumeActive is not called on this
		// path.
		if (!nextFragment.isAdded()) {
			preFragment.onPauseActive();
			transaction.hide(preFragment)
					.add(R.id.container, nextFragment).commitAllowingStateLoss();
		} else {
			preFragment.onPauseActive();
			// This path uses commit, which throws IllegalStateException if it runs after the
			// activity state is saved. The other path allows state loss.
			transaction.hide(preFragment).show(nextFragment).commit();
			nextFragment.onResumeActive();
		}
		// Each switch that gets past the guard pushes the page it left, so the stack grows by one
		// per switch.
		fragmentStack.push(preFragment);
	}

    /**
     * 按钮点击监听器
     */
    @Override
    public void onClick(View v)
    {
        
        // Every click registered with this activity as listener goes to the subclass through
        // onViewClick.
        onViewClick(v); 
    }
    
    /**
     * 按钮点击监听器
     */
    public abstract void onViewClick(View v);
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Any exception from dismissing the dialog is caught and ignored, so destruction still
            // completes.
            if (loadingDialog != null)
            {
            	loadingDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /** 关闭加载对话框（网页加载完成时由页面里的网页控件调用） */
    public void hideLoadingDialog() {
        DialogUtils.hideDialog(loadingDialog);
    }

    protected void gotoLogin() {
        startActivity(new Intent(this, ActivityLogin.class));
    }
    
    /**
     * 退出跳转到登录页
     */
    public void exitToLogin()
    {
        // The start and main pages stay open and do not jump to login.
        if (this instanceof ActivityAppStart || this instanceof ActivityMain)
        {
            return;
        }
        else {
            // finish runs first and plays the exit transition, then the login page is started.
            this.finish();
            gotoLogin();
        }
    }
    
    @Override
    public void finish()
    {        
        super.finish();        
        // Must be called after super.finish for the exit animation to replace the default one.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
