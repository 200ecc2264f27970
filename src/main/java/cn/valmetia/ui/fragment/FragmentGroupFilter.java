/*
 * Shows the user's joined, created or followed groups, one list per spinner tab, fetched page by
 * page from ResourceApi. A spinner change, a pull to refresh, a load-more pull, bindData, onResume
 * or a detail-screen result sets page and sends a request for the tab held in tabIndex. Each
 * request shows the loading dialog and passes a GroupRequestCallback. The callback parses the
 * reply's datalist and either replaces groups on page 1 or appends to it, then updateGroupList
 * hands the list to the adapter and records hasMore, or shows an empty view with tab-specific
 * text. All these paths share page, tabIndex, groups and hasMore, and a failed request steps page
 * back by one.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.GroupAdapter;
import cn.valmetia.adapter.GroupTypeSpinnerAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.group.ActivityGroupCreate;
import cn.valmetia.ui.activity.group.ActivityGroupDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentGroupFilter extends FragmentBase {

    /** 最后一次刷新时间 */
    public static long refreshTime;

    private Spinner filterSpinner;
    /**
     * Spinner position of the current tab: 0, 1 or 2, in the order getFilterTabs lists them.
     */
    private int tabIndex = 0;
    /** 加入的小组 */
    private int joinedTab = 0;
    /** 创建的小组 */
    private int createdTab = 1;
    /** 关注的小组 */
    private int followedTab = 2;
    private GroupAdapter groupAdapter;
    private GroupTypeSpinnerAdapter filterAdapter;
    private XRefreshView refreshView;
    private ListView listView;
    private ArrayList<GroupBean> groups;

    /**
     * One-based page of the next request. Load-more raises it, refresh and tab switches reset it
     * to 1, and a failed request lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    private int groupType;
    /**
     * Stays false until updateGroupList sees a non-empty list, so a load-more pull before the
     * first reply only shows the no-more toast.
     */
    private boolean hasMore = false;
    @Bind(R.id.jxEmptyView)
    JxEmptyView mJxEmptyView;
    
    /**
     * Stops both the pull-to-refresh and the load-more animations and closes the dialog, whichever
     * of them is running. It is called from onRequestEnd, onResult and onRequestError, so every
     * path that ends a request clears the indicators.
     */
    private void hideLoading() {
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
        DialogUtils.hideDialog(loadingDialog);
    }

    /**
     * Holds the attached activity cast in onAttach and is cleared in onDetach; the interface
     * declares no methods.
     */
    private MenuCallbacks menuCallbacks;

    public interface MenuCallbacks {

    }

    /**
     * The only id handled is btnEmpty. showEmptyView offers that button only on the created-groups
     * tab, where it opens the group creation screen.
     */
    @Override
    public void onViewClick(View v) {
        switch(v.getId()) {
            case R.id.btnEmpty:
                openGroupCreate();
                break;
        }
    }

    /**
     * The bundle becomes the fragment's arguments, and initData reads the int under
     * bundle_key_group_type from it.
     */
    public static FragmentGroupFilter newInstance(Bundle bundle) {
        FragmentGroupFilter fragment = new FragmentGroupFilter();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(context);
        groups = new ArrayList<>();
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so groupType is 0 unless the caller
            // set it.
            groupType = getArguments().getInt("bundle_key_group_type");
        }
    }

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
        filterSpinner = (Spinner) contentView.findViewById(R.id.spinner);
        filterSpinner.setVisibility(View.VISIBLE);
        // The refresh view must be found here before initListener attaches refreshListener to it.
        initRefreshView();
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
        refreshView.setPullRefreshEnable(true);
        // Both pull gestures are on while automatic refresh and load-more are off, so the view
        // itself starts no loads; bindData, onResume and the spinner start them.
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(refreshTime);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(false);
    }

    @Override
    public void initListener() {
        // The spinner's first automatic selection reports position 0 while tabIndex is already 0,
        // so spinnerListener sends nothing for it and the first load comes from bindData.
        filterSpinner.setOnItemSelectedListener(spinnerListener);
        refreshView.setXRefreshViewListener(refreshListener);
    }

    private void openGroupDetail(GroupBean group) {
        Intent i = new Intent(context, ActivityGroupDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_group", group);
        i.putExtras(bundle);
        // Request code 1 is the one onActivityResult checks for the group-dissolution flag.
        startActivityForResult(i, 1);
    }

    private void openGroupCreate() {
        Intent i = new Intent(context, ActivityGroupCreate.class);
        // Started without a result, so returning from it refreshes the list only through onResume.
        startActivity(i);
    }

    /**
     * The adapters are built here and not in initView. groupAdapter is null until this runs, and
     * onResume and updateGroupList both use it.
     */
    @Override
    public void initAdapter() {
        groupAdapter = new GroupAdapter(context, groups);
        listView.setAdapter(groupAdapter);
        // The spinner's item order from getFilterTabs is what ties positions 0, 1 and 2 to
        // joinedTab, createdTab and followedTab.
        filterAdapter = new GroupTypeSpinnerAdapter(context, getFilterTabs());
        filterSpinner.setAdapter(filterAdapter);

        // item clicks, throttled to one per two seconds
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Integer>() {

            @Override
            public void call(Integer position) {
                MobclickAgent.onEvent(context, CountEvents.myGroupItemClick);
                // Reads the groups field at click time, so after a reply replaces the list, taps
                // index the new list.
                GroupBean group = groups.get(position);
                openGroupDetail(group);
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_filter_right;
    }

    /**
     * A first load of the current tab runs here (see requestData).
     */
    @Override
    public void bindData() {
        // Marks a load in progress for the base class; GroupRequestCallback.onResult sets it back
        // to false.
        loading = true;
        requestData();
    }

    /**
     * Every paged request from refresh and load-more goes through here. The spinner listener and
     * onResume send requests directly.
     */
    private void requestData() {
        requestCurrentTab();
    }

    @Override
    public void initTag() {
        // The same name is passed to both onPageStart and onPageEnd, so the analytics page span
        // opens and closes under one key.
        pageName = "ValmeTia:" + FragmentGroupFilter.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * The current tab is reloaded from page 1 each time the page resumes. Returning from the
     * detail screen therefore triggers a refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        if (tabIndex == 0) {
            requestJoinedGroups();
        } else if (tabIndex == 1) {
            requestCreatedGroups();
        } else if (tabIndex == 2) {
            requestFollowedGroups();
        }
        // This runs right after the request is sent and before any reply, so it only redraws the
        // current list; the reply redraws again through updateGroupList.
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * The order here fixes the tab indexes used everywhere else: 0 joined, 1 created, 2 followed.
     */
    private ArrayList<String> getFilterTabs() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("我加入的小组");
        tabs.add("我创建的小组");
        tabs.add("我关注的小组");
        return tabs;
    }

    /**
     * It does not clear groups; because page is 1, onResult replaces the list when the reply
     * arrives.
     */
    public void reloadFirstPage() {
        page = 1;
        requestData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            menuCallbacks = (MenuCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the required interface, so a host activity that does
            // not implement MenuCallbacks fails at attach time.
            throw new ClassCastException("Activity must implement MenuCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        menuCallbacks = null;
        // Closes the loading dialog when the fragment leaves its activity, in case a request is
        // still showing it.
        loadingDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selecting the same tab again is ignored. Switching tabs clears the list and resets
            // page, so the new tab is fetched from page 1.
            if (tabIndex != position) {
                groups = new ArrayList<>();
                page = 1;
                tabIndex = position;
                filterSpinner.setSelection(position);
                // These checks against the tab fields match the 0, 1 and 2 checks in
                // requestCurrentTab.
                if (position == joinedTab) {
                    requestJoinedGroups();
                } else if (position == createdTab) {
                    requestCreatedGroups();
                } else if (position == followedTab) {
                    requestFollowedGroups();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // With page back at 1, onResult starts a fresh list instead of appending to the old
            // one.
            page = 1;
            requestData();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (hasMore) {
                loadNextPage();
            } else {
                ToastUtils.showShortToastRes(R.string.loading_no_more);
                // Without this call the load-more footer would keep spinning, because no request
                // is sent to end it.
                refreshView.stopLoadMore();
            }

        }

        private void loadNextPage() {
            // The page is raised before sending. If the request fails, onRequestError lowers it
            // again: page 2 becomes 3 for the request and returns to 2 on error, so the next pull
            // asks for page 3 again.
            page++;
            requestData();
        }
    };

    /**
     * The pageType sent to the server differs from the tab index: followed is 2, created is 0, and
     * joined is 1. The byte tag, which is 12, 11 or 5, only picks the branch in onResult.
     */
    private void requestFollowedGroups() {
        // The key and value arrays pair by position: page, pageSize, pageType and an empty
        // condition. The dialog opens after the call returns, and the callback closes it.
        ResourceApi.getInstance().listGroupsByCondition(new GroupRequestCallback((byte) 12),
                ParamUtils.copyStrings(new String[]{"page", "pageSize", "pageType", "condition"}),
                ParamUtils.toStrings(page, pageSize, 2, ""));
        loadingDialog.showMessage("正在获取我关注的小组...", (ActivityBase) getActivity());
    }

    private void requestCreatedGroups() {
        ResourceApi.getInstance().listGroupsByCondition(new GroupRequestCallback((byte) 11),
                ParamUtils.copyStrings(new String[]{"page", "pageSize", "pageType", "condition"}),
                ParamUtils.toStrings(page, pageSize, 0, ""));
        loadingDialog.showMessage("正在获取我创建的小组...", (ActivityBase) getActivity());
    }

    private void requestJoinedGroups() {
        ResourceApi.getInstance().listGroupsByCondition(new GroupRequestCallback((byte) 5),
                ParamUtils.copyStrings(new String[]{"page", "pageSize", "pageType", "condition"}),
                ParamUtils.toStrings(page, pageSize, 1, ""));
        loadingDialog.showMessage("正在获取我的小组...", (ActivityBase) getActivity());
    }

    /**
     * If tabIndex is outside 0 to 2, no request is sent and no dialog is shown.
     */
    private void requestCurrentTab() {
        if (tabIndex == 0) {
            requestJoinedGroups();
        } else if (tabIndex == 1) {
            requestCreatedGroups();
        } else if (tabIndex == 2) {
            requestFollowedGroups();
        }
    }

    /**
     * The byte passed in only tells onResult which request it answers; tags 5, 11 and 12 all share
     * one branch.
     */
    private class GroupRequestCallback extends NetworkCallback {

        private byte requestType;

        public GroupRequestCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onRequestEnd() {
            hideLoading();
        }

        @Override
        public void onResult(NetworkResultBean result) {
            hideLoading();
            // Clears the flag set in bindData once any reply has arrived.
            loading = false;

            switch(requestType) {

                case 5:
                case 11:
                case 12:
                    // Only an OK code with a non-empty data string changes the list. Other codes,
                    // apart from 20003, leave the screen as it was.
                    if (result.getCode() == ErrorCodes.OK.intValue()) {
                        if (!TextUtils.isEmpty(result.getData())) {
                            if (page == 1) {
                                // Page 1 starts a new list, so a refresh or tab reset replaces the
                                // old entries instead of appending to them.
                                groups = new ArrayList<>();
                            }

                            JSONObject jsonObj = JSON.parseObject(result.getData());
                            // The data string is a JSON object whose datalist field holds the
                            // group array for this page.
                            ArrayList<GroupBean> list = (ArrayList<GroupBean>) JSON.parseArray(jsonObj.getString("datalist"), GroupBean.class);

                            if (groups.size() == 0) {
                                // An empty list takes the parsed list object itself. Otherwise the
                                // page is appended: 10 groups held plus 10 parsed gives 20.
                                groups = list;
                            } else {
                                groups.addAll(list);
                            }

                            // The whole reply object is passed on so updateGroupList can read the
                            // paging information from it.
                            updateGroupList(jsonObj);
                        }
                    } else if (result.getCode() == ErrorCodes.CODE_20003.intValue()) {
                        // Code 20003 shows the tab's empty view without touching groups or
                        // hasMore.
                        showEmptyView();
                    }
                    break;

            }

        }

        /**
         * On an expired session, the host activity, cast to ActivityBase, sends the user to login.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }

        @Override
        public void logError(String errorMsg) {
            super.logError(errorMsg);
            // After the base class logs the message, the error takes the same path as a failed
            // request, so the page rollback and hideLoading also happen here.
            onRequestError(errorMsg);
        }

        @Override
        public void onRequestError(String errorMsg) {
            // This undoes the increment from loadNextPage. Page 1 is never lowered, so page stays
            // at 1 or above.
            if (page > 1) {
                page--;
            }
            hideLoading();
        }

    }

    private void updateGroupList(JSONObject jsonObj) {
        // When the list is empty, hasMore keeps its previous value.
        if (groups.size() == 0) {
            showEmptyView();
        } else {
            mJxEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The adapter gets the current reference each time, because onResult and
            // spinnerListener reassign groups instead of changing it in place.
            groupAdapter.setItems(groups);
            groupAdapter.notifyDataSetChanged();
            // CourseUtils.hasMorePages decides from the reply object whether the next load-more
            // pull fetches another page.
            if (CourseUtils.hasMorePages(jsonObj)) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        mJxEmptyView.setVisibility(View.VISIBLE);
        // The button is hidden first and shown again only on the created tab, so leaving that tab
        // for another removes it.
        mJxEmptyView.setButtonVisiable(false);
        if (tabIndex == 0) {
            mJxEmptyView.setEmptyWords("暂无我加入的小组，赶快加入我们吧");
        } else if (tabIndex == 1) {
            mJxEmptyView.setEmptyWords("暂无我创建的小组，创建小组试试");
            mJxEmptyView.setButtonText("创建小组");
            mJxEmptyView.setButtonVisiable(true);
            // The fragment is the click listener, and onViewClick opens group creation for the
            // btnEmpty id.
            mJxEmptyView.setOnEmptyClickListener(this);
        } else if (tabIndex == 2) {
            mJxEmptyView.setEmptyWords("暂无我关注的小组，赶快去关注吧");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK this expects data and its extras to be present, since neither is
            // null-checked.
            Bundle bundle = data.getExtras();
            switch(requestCode) {
                case 1:
                    if (bundle.getBoolean("intent_key_group_dissolution")) {
                        // When the detail screen reports that the group was dissolved, the current
                        // tab reloads from page 1.
                        reloadFirstPage();
                    }
                    break;
            }
        }
    }

}
