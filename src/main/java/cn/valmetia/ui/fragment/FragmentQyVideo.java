/*
 * Shows an organization's videos in a paged list with pull-to-refresh and load-more.
 * requestVideoList asks SignApi for page currentPage, pageSize items at a time, for appConfig's
 * org id. VideoListCallback replaces videoList on page 1 or appends on later pages, hands the list
 * to the adapter and records whether more pages exist. The refresh listener resets to page 1, or
 * advances the page while hasMore is set, and a failed request rolls the page back. Tapping an
 * item opens ActivityVideoDetail with that video.
 */
package cn.valmetia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.adapter.VideoListAdapter;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.SignApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityVideoDetail;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentQyVideo extends FragmentBase {

    private VideoListAdapter adapter;
    private ArrayList<QyVideoBean> videoList;
    private ListView listView;
    /**
     * 1-based page index sent as "current"; onRefresh resets it, loadNextPage advances it and
     * onRequestError steps it back.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Starts false and is set only by onVideoListLoaded, so load-more shows the no-more toast
     * until a page has loaded.
     */
    private boolean hasMore = false;
    private XRefreshView refreshView;

    @Bind(R.id.jxEmptyView)
    JxEmptyView jxEmptyView;

    /**
     * Static, so one value is shared by every instance; initRefreshView passes it to
     * restoreLastRefreshTime.
     */
    public static long refreshInterval = 0;

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 执行下拉刷新和加载更多 停止动画的工作
     */
    private void stopRefreshing() {
        // Called by both onRequestEnd and onRequestError, so the animations and the loading dialog
        // stop however a request ends.
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
        DialogUtils.hideDialog(loadingDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qy_video;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(context);
        videoList = new ArrayList<>();
    }

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
        initRefreshView();
    }

    @Override
    public void initListener() {
        // Uses refreshView from initView, so initView must run first.
        refreshView.setXRefreshViewListener(refreshListener);
    }

    @Override
    public void initAdapter() {

        adapter = new VideoListAdapter(context, videoList);
        listView.setAdapter(adapter);

        // 列表项点击，2秒内只响应第一次
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer index) {
                // index is a position in videoList, the same list onVideoListLoaded gives to the
                // adapter, so it points at the tapped row.
                QyVideoBean videoBean = videoList.get(index);
                openVideoDetail(videoBean);
            }
        });
    }

    @Override
    public void bindData() {
        // Setting loading makes requestVideoList show the loading dialog for this first request.
        loading = true;
        loadVideoPage();
    }

    @Override
    public void initTag() {
        pageName = "AcmeLearn:" + FragmentQyVideo.class.getSimpleName();
    }

    public static FragmentQyVideo newInstance() {
        return new FragmentQyVideo();
    }

    private void initRefreshView() {

        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);

        refreshView.setPullRefreshEnable(true); // 启用刷新
        refreshView.setPullLoadEnable(true); // 添加上拉加载更多功能
        refreshView.restoreLastRefreshTime(refreshInterval);
        // Refresh and load-more start only from user gestures; the first page comes from bindData.
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(false);
    }

    private void onVideoListLoaded(JSONObject result) {

        // The callback may replace videoList with a new list, so setItems keeps the adapter on the
        // current list object.
        adapter.setItems(videoList);
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        jxEmptyView.setVisibility(View.GONE);

        // hasMore takes the result of CourseUtils.hasMorePages for this response, and onLoadMore
        // checks it before asking for another page.
        if (!CourseUtils.hasMorePages(result)) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    private void loadVideoPage() {
        requestVideoList();
    }

    private void requestVideoList() {

        String[] fields = ParamUtils.copyStrings(new String[]{"orgId", "current", "pagesize", "search"});
        // The search term is sent empty; on the first load the values are the org id, 1, 10 and
        // "".
        String[] values = ParamUtils.toStrings(appConfig.getOrgId(), currentPage, pageSize, "");
        SignApi.getInstance().listViewList(new VideoListCallback((byte) 6), fields, values);

        if (loading) {
            loadingDialog.showMessage("正在获取企业视频...", (ActivityBase) getActivity());
        }
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // currentPage is advanced before the request and is rolled back if the request fails.
        currentPage++;
        loadVideoPage();
    }

    /**
     * 跳转到企业视频播放详情
     *
     * @param videoBean QyVideoBean
     */
    private void openVideoDetail(QyVideoBean videoBean) {

        Intent intent = new Intent(context, ActivityVideoDetail.class);
        Bundle bundle = new Bundle();
        // The whole bean travels as a Serializable extra under "bundle_key_qyvideo".
        bundle.putSerializable("bundle_key_qyvideo", videoBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds jxEmptyView on the view the base class inflates.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 显示列表空数据视图状态
     */
    private void showEmptyView() {

        listView.setVisibility(View.GONE);
        jxEmptyView.setVisibility(View.VISIBLE);
        // Each time the empty view is shown, its button is hidden and its message is set.
        jxEmptyView.setButtonVisiable(false);
        jxEmptyView.setEmptyWords("暂时没有相关视频");
    }

    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {
            // Back to page 1, so the callback replaces the list instead of appending to it.
            currentPage = 1;
            loadVideoPage();
        }

        @Override
        public void onLoadMore(boolean isSilence) {

            // With no more pages no request is made, so the load-more animation is stopped here.
            if (hasMore) {
                loadNextPage();
            } else {
                ToastUtils.showShortToastRes(R.string.loading_no_more);
                refreshView.stopLoadMore();
            }
        }
    };

    /**
     * 请求获取企业视频列表的服务器端数据接口回调接口
     */
    private class VideoListCallback extends NetworkCallback {

        /**
         * Only 6 is handled; requestVideoList passes 6.
         */
        private byte actionType;

        public VideoListCallback(byte action) {
            this.actionType = action;
        }

        @Override
        public void onResult(NetworkResultBean networkResultBean) {

            switch (actionType) {

                case 6:

                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();

                    // CODE_20000 with non-empty data fills the list and CODE_20003 switches to the
                    // empty view; other codes only stop the animations.
                    if (networkResultBean.getCode() == ErrorCodes.CODE_20000) {
                        if (!TextUtils.isEmpty(networkResultBean.getData())) {

                            // Page 1 starts a fresh list, so the size check below stores that page
                            // as the whole list, and later pages are appended. For example, a
                            // refresh returning 10 items gives 10, and a page 2 of 10 more gives
                            // 20.
                            if (currentPage == 1) {
                                videoList = new ArrayList<>();
                            }

                            JSONObject result = JSON.parseObject(networkResultBean.getData());
                            ArrayList<QyVideoBean> beans = (ArrayList) JSON.parseArray(result.getString("datalist"), QyVideoBean.class);

                            if (videoList.size() == 0) { // 第一次加载，或者刷新
                                videoList = beans;
                            } else { // 已经有旧数据，加载更多
                                videoList.addAll(beans);
                            }

                            onVideoListLoaded(result);
                        }
                    } else if (networkResultBean.getCode() == ErrorCodes.CODE_20003) {
                        showEmptyView();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            stopRefreshing();
        }

        @Override
        public void logError(String error) {
            // Also runs onRequestError, so logged errors roll back the page and stop the
            // animations too.
            super.logError(error);
            onRequestError(error);
        }

        @Override
        public void onRequestError(String error) {
            // Steps back only above page 1. For example, a failed request for page 3 sets
            // currentPage to 2, so the next load-more asks for page 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
            stopRefreshing();
        }

    }
}
