/*
 * Shows a paged list of forum posts for either a course or a group, picked by the byte
 * "intent_forum_type" in the arguments: type 1 queries NoticeApi with object type "course", and
 * type 2 queries ResourceApi with "group", both for objectId. bindData issues the first request,
 * pull-to-refresh resets page to 1 and load-more advances it. ForumCallback then replaces or
 * extends forums, and updateViews switches between the list and the empty view and records
 * hasMore. A change flag returned from the detail or add screen makes onResume reload from page 1,
 * and a failed request steps page back so the same page is retried.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.ForumAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.ForumBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.SnackbarUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.NoticeApi;
import cn.valmetia.network.ResourceApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.forum.ActivityAddForum;
import cn.valmetia.ui.activity.forum.ActivityForumDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentForum extends FragmentBase {

    /**
     * Filled by FragmentForum$$ViewBinder on bind and cleared on unbind.
     */
    @Bind(R.id.jxEmptyView) JxEmptyView mJxEmptyView;

    /**
     * Static key handed to restoreLastRefreshTime, so every instance of this fragment shares it.
     */
    public static long forumId;
    private ListView listView;
    private XRefreshView refreshView;
    private ImageView iconView;
    /** 所有的话题列表 */
    private ArrayList<ForumBean> forums;
    /** 话题列表Adapter */
    private ForumAdapter adapter;
    /** 课程描述 */
    private CourseDetailBean course;
    /** 群组描述 */
    private GroupBean group;
    /** 是否还有更多帖子 */
    private boolean hasMore = false;
    /** 当前类型的Id */
    private int objectId;
    /** 是否数据发生了改变 */
    private boolean dataChanged = false;

    /** 类型 byte1：课程 byte2：小组*/
    private byte forumType = 1;

    /**
     * The bundle should hold a byte under "intent_forum_type" and, for types 1 and 2, a
     * serializable course or group under "com.jx.action.course_detail"; initData reads them later.
     */
    public static FragmentForum newInstance(Bundle bundle) {
        FragmentForum insgtance = new FragmentForum();
        insgtance.setArguments(bundle);
        return insgtance;
    }

    @Override
    public void onViewClick(View v) {
        // The header icon and the empty view's button both open the add-post screen; a click is
        // dropped when CourseUtils.shouldThrottle reports true for that view id.
        switch (v.getId()) {
            case R.id.ivIcon:
            case R.id.btnEmpty:
                if (!CourseUtils.shouldThrottle(v.getId())) {
                    openAddForum();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum_list;
    }

    @Override
    public void initData() {
        // forums must exist before initAdapter hands it to ForumAdapter.
        forums      = new ArrayList<>();
        loadingDialog = new ProgressDialog(context);

        // Without arguments, or with a type other than 1 or 2, forumType keeps its default of 1
        // and objectId stays 0, so requests go to the course endpoint.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            byte forumByte = bundle.getByte("intent_forum_type");
            if (forumByte == 1) { // 课程
                forumType = 1;
                // Course and group both read the same key; only the cast differs.
                course = (CourseDetailBean) bundle.getSerializable("com.jx.action.course_detail");
                objectId = course.getId();

            } else if (forumByte == 2) { // 小组
                forumType = 2;
                group = (GroupBean) bundle.getSerializable("com.jx.action.course_detail");
                objectId = group.getId();
            }
        }
    }

    @Override
    public void initView() {
        // contentView must already be inflated; initListener and initAdapter rely on the views
        // found here.
        iconView    = (ImageView) contentView.findViewById(R.id.ivIcon);
        listView    = (ListView) contentView.findViewById(R.id.listview);
        initRefreshView();
    }

    @Override
    public void initListener() {
        // Must run after initView, because refreshView and iconView are looked up there.
        listView.setOnItemClickListener(itemClickListener);
        refreshView.setXRefreshViewListener(refreshListener);
        refreshView.setOnAbsListViewScrollListener(scrollListener);
        iconView.setOnClickListener(this);
        // The empty view reports its button clicks to this fragment, so they reach onViewClick.
        mJxEmptyView.setOnEmptyClickListener(this);
    }

    @Override
    public void initAdapter() {
        // The adapter starts with the same list object; because callbacks may replace forums with
        // a new list, updateViews passes the current one back through setItems.
        adapter     = new ForumAdapter(context, forums);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindData() {
        mJxEmptyView.setButtonText("发帖");
        // Set so the first requestForums call shows the progress dialog; requestForums clears it,
        // so later refreshes and page loads run without the dialog.
        loading = true;
        loadFirstPage();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataChanged is set in onActivityResult, which Android delivers before the fragment
        // resumes, so a post added or changed elsewhere triggers one reload from page 1 here;
        // clearing the flag keeps later resumes from reloading again.
        if (dataChanged) {
            page = 1;
            loadFirstPage();
            dataChanged = false;
        }
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void initTag() {
        // pageName is the label passed to the analytics page start and end calls.
        pageName = "ValmeTia:" + FragmentForum.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 5 match those used by openForumDetail and openAddForum; the flag is
        // only stored here and acted on in onResume.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 1: // 话题详情界面
                case 5: // 添加话题界面
                    dataChanged = bundle.getBoolean("intent_key_data_change");
                    break;
            }
        }
    }

    /**
     * Loads whatever page the page counter holds; callers set page to 1 first when they want a
     * fresh list.
     */
    private void loadFirstPage() {
        requestForums();
    }

    private void loadNextPage() {
        // Advanced before the request; onRequestError steps it back if the request fails.
        page++;
        loadFirstPage();
    }

    private void updateViews(JSONObject obj) {
        // An empty list hides the list and the add icon and shows the empty view, whose button
        // also opens the add screen.
        if (forums.size() != 0) {
            refreshView.setVisibility(View.VISIBLE);
            mJxEmptyView.setVisibility(View.GONE);

            // setItems is needed because the callback may have swapped forums for a new list
            // object.
            adapter.setItems(forums);
            iconView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        } else {
            // 显示没有发帖
            mJxEmptyView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }

        // hasMore mirrors CourseUtils.hasMorePages for this response and gates onLoadMore.
        if (!CourseUtils.hasMorePages(obj)) {
            hasMore = false;

        } else {
            hasMore = true;
        }
    }

    private void initRefreshView() {
        // Pull-down refresh and pull-up loading are both enabled, but neither starts
        // automatically, so loads begin only from bindData, onResume or a user gesture.
        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(forumId);
        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(false);
    }

    private void requestForums() {
        if (forumType == 1) {
            // The byte given to ForumCallback tags the request; onResult handles tags 2 and 7 the
            // same way.
            NoticeApi.getInstance().getPageList(new ForumCallback((byte) 7),
                    ParamUtils.copyStrings(new String[]{
                        "page", "pageSize",
                        "objectId", "objectType"}),

                    ParamUtils.toStrings(page, pageSize,
                        objectId, "course"));

        } else if (forumType == 2) {
            ResourceApi.getInstance().getPageList(new ForumCallback((byte) 2),
                    ParamUtils.copyStrings(new String[]{
                        "page", "pageSize",
                        "objectId", "objectType"}),

                    ParamUtils.toStrings(page, pageSize, objectId, "group"));
        }

        // The dialog is shown after the request is issued and only while loading is set, which
        // only bindData does.
        if (loading) {
            loadingDialog.showMessage(resources.getString(R.string.loading_get_forum_info), (ActivityBase) getActivity());
            loading = false;
        }
    }

    private class ForumCallback extends NetworkCallback {

        /** 请求类型 */
        private byte requestType;

        public ForumCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestType) {
                case 2:
                case 7:
                    // Both indicators stop on every result, whether it succeeded or not.
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    if (result.getCode() == ErrorCodes.SUCCESS_CODE) {
                        // An empty data string leaves the list, the views and hasMore as they
                        // were.
                        if (!TextUtils.isEmpty(result.getData())) {
                            // Page 1 starts a new empty list, so a refresh drops the old posts
                            // instead of appending to them.
                            if (page == 1) {
                                forums = new ArrayList<>();
                            }

                            // Only the "datalist" array is parsed into posts; the whole object
                            // goes to updateViews for the paging check.
                            JSONObject forumObj = JSON.parseObject(result.getData());
                            // When forums is empty the parsed list is adopted as it is; otherwise
                            // it is appended, so 10 posts already held plus 10 parsed on page 2
                            // gives 20.
                            ArrayList<ForumBean> data = (ArrayList<ForumBean>) JSON.parseArray(
                                    forumObj.getString("datalist"), ForumBean.class);

                            /** 添加数据 */
                            if (forums.size() == 0) forums = data;
                            else forums.addAll(data);

                            /** 更改UI */
                            updateViews(forumObj);
                        }
                    } else {
                        // On an error code only a snackbar with the server message is shown, and
                        // the list is left as it is.
                        SnackbarUtils.showSnackbar(layoutRoot, result.getMessage());
                    }

                    break;
            }
        }

        /**
         * Requires the host activity to be an ActivityBase, which sends the user back to log in.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Hides the progress dialog and stops both indicators when the request ends.
            finishLoading();
        }

        @Override
        public void logError(String error) {
            // Logged errors are treated as failed requests, so the page counter is rolled back for
            // them too.
            super.logError(error);
            onRequestError(error);
        }

        @Override
        public void onRequestError(String error) {
            // Rolls back the page that loadNextPage advanced: a failed load of page 3 returns page
            // to 2, so the next load-more asks for page 3 again; page never drops below 1.
            if (page > 1) page--;
            finishLoading();
        }
    }

    /** ListView的刷新监听器 */
    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-down always restarts from the first page, which onResult turns into a fresh
            // list.
            page = 1;
            loadFirstPage();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // When there are no more pages the user is told so, and the load-more indicator is
            // stopped here because no request would stop it.
            if (hasMore) loadNextPage();
            else {
                SnackbarUtils.showSnackbarRes(layoutRoot, R.string.loading_no_more);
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

    private void finishLoading() {
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
        DialogUtils.hideDialog(loadingDialog);
    }

    /** 开始话题详情界面 */
    private void openForumDetail(ForumBean forum) {
        Intent intent = new Intent(context, ActivityForumDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_forum", forum);
        intent.putExtras(bundle);

        // Request code 1 brings the detail screen's data-change flag back through
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openAddForum() {
        // Logs the add event, then opens the add screen for the current objectId; request code 5
        // routes its result to onActivityResult.
        MobclickAgent.onEvent(context, CountEvents.courseForumAddForum);

        Intent intent = new Intent(context, ActivityAddForum.class);
        intent.putExtra("intent_key_object_id", objectId);
        // The object type is 0 for a course's forum and 1 for a group's.
        intent.putExtra("intent_key_object_type", forumType - 1);
        startActivityForResult(intent, 5);
    }

    /** 再列表中的点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MobclickAgent.onEvent(context, CountEvents.courseForumItemClick);

            // position indexes forums directly, which is the same list the adapter last received
            // in updateViews.
            ForumBean forum = forums.get(position);
            openForumDetail(forum);
        }
    };
}
