/*
 * Shows a paged list of groups, either all groups or the user's own, chosen by the int
 * "bundle_key_group_type" (0 or 1) in the arguments. loadGroups sends the request for pageNum.
 * GroupCallback then replaces groups on page 1 or appends to them, and updateViews refreshes the
 * adapter and records hasMore. Pull-to-refresh resets pageNum to 1, load-more advances it and
 * failures step it back. Item clicks, throttled through RxBinding, open the group detail screen,
 * and a dissolution flag returned from that screen reloads the list from page 1.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.GroupAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.group.ActivityGroupDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FragmentGroup extends FragmentBase {

    private XRefreshView refreshView;
    private ListView listView;
    private GroupAdapter adapter;
    /** 所有的小组列表 */
    private ArrayList<GroupBean> groups;

    /** 当前页数 */
    private int pageNum = 1;
    /** 每页数量 */
    private int pageSize = 10;
    /** 是否有更多的数据 */
    private boolean hasMore = false;
    /** 小组的类型 */
    private int groupType = 0;

    /**
     * Static key passed to restoreLastRefreshTime, so all instances of this fragment share it.
     */
    public static long pageId;

    /**
     * 初始化并传递参数
     */
    public static FragmentGroup newInstance(Bundle bundle) {
        // The bundle should carry "bundle_key_group_type"; without it groupType stays 0 and all
        // groups are listed.
        FragmentGroup group = new FragmentGroup();
        group.setArguments(bundle);
        return group;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    public void initData() {
        // groups must exist before initAdapter wraps it in GroupAdapter.
        loadingDialog = new ProgressDialog(context);
        groups = new ArrayList<>();

        if (getArguments() != null) {
            // Values other than 0 and 1 make loadGroups send no request at all.
            groupType = getArguments().getInt("bundle_key_group_type");
        }
    }

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
        initRefreshView();
    }

    @Override
    public void initListener() {
        // Must run after initView, which finds refreshView.
        refreshView.setXRefreshViewListener(refreshListener);
        refreshView.setOnAbsListViewScrollListener(scrollListener);
    }

    @Override
    public void initAdapter() {
        adapter = new GroupAdapter(context, groups);
        listView.setAdapter(adapter);

        // throttleFirst lets only the first click in each 2-second window through, so a quick
        // double tap opens the detail screen once.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // The analytics event depends on the list type; any other groupType logs
                        // nothing but still opens the detail screen.
                        if (groupType == 0) {
                            MobclickAgent.onEvent(context, CountEvents.groupSelected);
                        } else if (groupType == 1) {
                            MobclickAgent.onEvent(context, CountEvents.myGroupItemClick);
                        }

                        // position indexes groups directly, which is the list the adapter last
                        // received.
                        GroupBean group = groups.get(position);
                        openGroupDetail(group);
                    }
                });
    }

    @Override
    public void bindData() {
        // loading is true only around this first call, and the request methods check it
        // synchronously, so only the initial load shows the progress dialog.
        loading = true;
        loadGroups();
        loading = false;
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentGroup.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a dissolution flag from the detail screen (request code 1) triggers a reload; it
        // restarts at page 1 so the callback builds a fresh list, and no dialog appears because
        // loading is false.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 1: // 小组详情界面
                    if (bundle.getBoolean("intent_key_group_dissolution")) { // 重新加载
                        pageNum = 1;
                        loadGroups();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes initAdapter already created the adapter. Otherwise this line throws.
        adapter.notifyDataSetChanged();
    }

    ////////////////////////////////////////// 分步线 //////////////////////////////////////////
    //                                     私有方法

    private void finishLoading() {
        // Called from the callbacks that end a request; onResult itself never stops the
        // indicators.
        DialogUtils.hideDialog(loadingDialog);
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
        // Loads start only from bindData, onActivityResult or a user gesture, never automatically.
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(pageId);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(false);
    }

    private void updateViews(JSONObject jsonObject) {
        // setItems is needed because the callback may have replaced groups with a new list object;
        // unlike the forum list there is no empty view to switch to.
        adapter.setItems(groups);
        adapter.notifyDataSetChanged();

        // hasMore copies CourseUtils.hasMorePages for this response and gates onLoadMore.
        if (!CourseUtils.hasMorePages(jsonObject)) {
            hasMore = false;

        } else {
            hasMore = true;
        }
    }

    private void loadGroups() {
        // Type 0 lists all groups and type 1 lists the user's own.
        if (groupType == 0) requestAllGroups();
        else if (groupType == 1) requestMyGroups();
    }

    private void loadNextPage() {
        // Advanced before the request; a failed request steps it back.
        pageNum++;
        loadGroups();
    }

    /** 请求全部小组列表 */
    private void requestAllGroups() {
        // Request tag 1 sends an empty condition string along with the page and page size.
        ResourceApi.getInstance()
                .listAllGroups(new GroupCallback((byte) 1),

                ParamUtils.copyStrings(new String[]{"page", "pageSize", "condition"}),
                ParamUtils.toStrings(pageNum, pageSize, ""));

        // The dialog appears only while loading is set, which bindData limits to the first load.
        if (loading) {
            loadingDialog.showMessage("正在获取全部小组...", (ActivityBase) getActivity());
        }
    }

    private void requestMyGroups() {
        // Tag 5 adds pageType 1 to the same paging parameters.
        ResourceApi.getInstance().listGroupsByCondition(new GroupCallback((byte) 5),
                ParamUtils.copyStrings(new String[]{"page", "pageSize", "pageType", "condition"}),
                ParamUtils.toStrings(pageNum, pageSize, 1, ""));

        if (loading) {
            loadingDialog.showMessage("正在获取我的小组...", (ActivityBase) getActivity());
        }
    }

    /** 小组的回调监听 */
    private class GroupCallback extends NetworkCallback {

        /** 请求类型 */
        private byte requestType;

        public GroupCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            // Tags 1 and 5 are handled the same way; results with other tags are ignored.
            switch (requestType) {
                case 1:
                case 5:
                    if (result.getCode() == ErrorCodes.SUCCESS_CODE) {
                        if (!TextUtils.isEmpty(result.getData())) {
                            // Page 1 starts a fresh list, so a refresh or reload replaces the old
                            // groups.
                            if (pageNum == 1) {
                                groups = new ArrayList<>();
                            }

                            // Only "datalist" becomes GroupBeans, and the whole object goes to
                            // updateViews for the paging check; an empty list adopts the parsed
                            // one, otherwise it is appended, so 10 groups held plus 10 on page 2
                            // gives 20.
                            JSONObject groupObj = JSON.parseObject(result.getData());
                            ArrayList<GroupBean> data = (ArrayList<GroupBean>) JSON.parseArray(
                                    groupObj.getString("datalist"), GroupBean.class);

                            /** 添加数据 */
                            if (groups.size() == 0) groups = data;
                            else groups.addAll(data);

                            // 更改UI
                            updateViews(groupObj);
                        }

                    } else {
                        // An error code rolls the page counter back, for example from 2 to 1 so
                        // the next load-more retries it, and shows the server message.
                        if (pageNum > 1) pageNum--;
                        ToastUtils.showShortToast(result.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // Hides the dialog and indicators before the host, which must be an ActivityBase,
            // returns to login.
            finishLoading();
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            finishLoading();
        }

        @Override
        public void logError(String error) {
            super.logError(error);
            // Logged errors count as failed requests, so pageNum is rolled back for them as well.
            onRequestError(error);
        }

        @Override
        public void onRequestError(String error) {
            // Never drops below 1, so a failure on page 1 leaves it at 1.
            if (pageNum > 1) pageNum--;
            finishLoading();
        }
    }

    /** ListView的刷新监听器 */
    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-down always restarts from page 1.
            pageNum = 1;
            loadGroups();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // When there are no more pages a toast says so, and the load-more indicator is stopped
            // here because no request will stop it.
            if (hasMore) loadNextPage();
            else {
                ToastUtils.showShortToastRes(R.string.loading_no_more);
                refreshView.stopLoadMore();
            }
        }

    };

    /** ListView的滑动监听器 */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
    };

    /** 开始小组详情界面 */
    private void openGroupDetail(GroupBean group) {
        Intent intent = new Intent(context, ActivityGroupDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_group", group);
        intent.putExtras(bundle);

        // Request code 1 lets onActivityResult see whether the group was dissolved.
        startActivityForResult(intent, 1);
    }

}
