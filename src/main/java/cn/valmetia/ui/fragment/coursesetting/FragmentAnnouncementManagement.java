/*
 * Manages one course's announcement list: it loads pages of announcements from HomeworkApi into a
 * ListView and lets the user tick rows singly or all at once. Ticked rows can be deleted after
 * confirmation, or a single ticked row opened for editing. The checked flag lives on each
 * CourseAnnouncementBean, so each button click rebuilds its id and bean lists from the shared
 * announcements list. Every network reply goes to ResponseCallback, which branches on request type
 * 8 (list) or 9 (delete) and updates pageIndex, hasMore and the visible list. Pull-to-refresh,
 * load-more and RxBus RefreshEvents each restart or advance paging through fetchAnnouncements.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseAnnouncementAdapter;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseAnnouncementBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.ui.activity.ActivityCourseAnnouncementDetail;
import cn.valmetia.ui.activity.ActivityModifyAnnouncement;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 课程公告管理
 */
public class FragmentAnnouncementManagement extends FragmentBase {
    /**
     * These fields are assigned by the ViewBinder and nulled on unbind, so they are usable only
     * between bind and unbind.
     */
    @Bind(R.id.allChecked)
    CheckBox allChecked;
    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.iv_modify)
    ImageView ivModify;
    @Bind(R.id.jxEmptyView)
    JxEmptyView jxEmptyView;
    @Bind(R.id.listview)
    ListView mListview;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    @Bind(R.id.swiperefreshlayout)
    MaterialRefreshLayout mSwipeRefreshLayout;
    private UserConfig userConfig;
    private ArrayList<CourseAnnouncementBean> announcements;
    private CourseAnnouncementAdapter adapter;
    private CourseDetailBean course;
    /**
     * One-based page number sent as "current"; it is reset to 1 on refresh and stepped back by one
     * when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set from each list reply; when false, load-more stops its spinner and shows the no-more
     * toast instead of sending a request.
     */
    private boolean hasMore = false;
    /**
     * Written only by a checkbox click, from the position tag the adapter puts on the checkbox.
     */
    private CourseAnnouncementBean selectedAnnouncement;
    private int selectedPosition = -1;//选中的某条公告

    /**
     * 消息订阅管理，RxBus
     */
    private Subscription refreshSubscription;

    // 确认是否有多选
    private List<Integer> selectedIds;
    /**
     * Filled together with selectedIds, so the delete reply removes the same beans whose ids were
     * sent.
     */
    private List<CourseAnnouncementBean> selectedBeans;
    private boolean allCheckedState;
    private ArrayList<CourseAnnouncementBean> checkedBeans;

    /**
     * Handles the header buttons and the row checkboxes, which the adapter routes here through
     * setCheckClickListener.
     */
    @Override
    public void onViewClick(View v) {
        Object obj = v.getTag();
        switch (v.getId()) {
            case R.id.iv_delete:
                // collectCheckedIds appends without clearing selectedIds, so it is emptied here
                // first; otherwise ids from an earlier click would be counted again.
                selectedIds.clear();
                collectCheckedIds();
                if (selectedIds.size() == 0) {
                    ToastUtils.showLongToast("您未选择任何公告");
                } else {
                    confirmDelete(selectedIds);
                }
                break;
            case R.id.iv_modify:
                selectedIds.clear();
                collectCheckedIds();
                if (selectedIds.size() == 0) {
                    ToastUtils.showLongToast("您未选择任何公告");
                } else if (selectedIds.size() > 1) {
                    ToastUtils.showLongToast("对不起，不支持批量修改公告");
                } else {
                    // Exactly one bean is ticked at this point, so checkedBeans.get(0) is that
                    // announcement.
                    collectCheckedAnnouncements();
                    openModify(checkedBeans.get(0));
                }
                break;
            case R.id.allChecked:// 全选或者全不选
                // The box has already toggled when the click arrives, so its new state is applied
                // to every row.
                allCheckedState = ((CheckBox) v).isChecked();
                setAllChecked(allCheckedState);
                break;
            case R.id.cb_checked:
                // The tag is the row position; tag 2, for example, sets the flag of
                // announcements.get(2), which the collect methods read later.
                if (obj != null && obj instanceof Integer) {
                    selectedPosition = (int) obj;
                    selectedAnnouncement = announcements.get(selectedPosition);
                    boolean isSelected = ((CheckBox) v).isChecked();
                    selectedAnnouncement.setChecked(isSelected);
                }
                break;
        }

    }

    /**
     * 收集选中的公告
     */
    private void collectCheckedAnnouncements() {
        // Scans in list order and keeps only ticked beans; if none are ticked, checkedBeans ends
        // up empty.
        checkedBeans.clear();
        for (int i = 0; i < announcements.size(); i++) {
            CourseAnnouncementBean b = announcements.get(i);
            if (b.isChecked()) {
                checkedBeans.add(b);
            }
        }
    }

    /**
     * 收集选中公告的id
     */
    private void collectCheckedIds() {
        // Clears selectedBeans but not selectedIds, so callers clear selectedIds first. For beans
        // with ids 3, 5 and 7 where 3 and 7 are ticked, selectedIds becomes [3, 7].
        selectedBeans.clear();
        for (int i = 0; i < announcements.size(); i++) {
            CourseAnnouncementBean b = announcements.get(i);
            if (b.isChecked()) {
                int id = b.getId();
                selectedIds.add(id);
                selectedBeans.add(b);
            }
        }
    }

    /**
     * 设置全选或者全不选
     */
    private void setAllChecked(boolean all) {
        // Changes only the flags on loaded beans; the adapter redraw makes the row checkboxes show
        // them.
        for (CourseAnnouncementBean bean : announcements) {
            bean.setChecked(all);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_announcement_management;
    }

    @Override
    public void initData() {
        // Creates the lists shared by the click and reply handlers; course comes from the
        // "bundle_key_course" argument, and fetchAnnouncements reads its id.
        userConfig = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);
        announcements = new ArrayList<>();
        selectedBeans = new ArrayList<>();// 选中的item
        checkedBeans = new ArrayList<>();

        selectedIds = new ArrayList<>();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("bundle_key_course")) {
                course = (CourseDetailBean) bundle.getSerializable("bundle_key_course");
            }
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mSwipeRefreshLayout.setMaterialRefreshListener(refreshListener);

        allChecked.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivModify.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
        adapter = new CourseAnnouncementAdapter(context, announcements);
        mListview.setAdapter(adapter);

        // Item taps open the detail screen; throttleFirst drops further taps within 2 seconds of
        // an accepted one, so a quick double tap opens it once.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(mListview)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // Reads the current announcements field, which is the same list
                        // onAnnouncementsLoaded last gave the adapter.
                        CourseAnnouncementBean announcement = announcements.get(position);
                        openDetail(announcement);
                    }
                });

        // 单选或者全不选
        adapter.setCheckClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription made in bindData, so later events no longer trigger fetches.
        if (!refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

    /**
     * The bean travels as a Serializable extra under "bundle_key_announcement"; openModify uses
     * the same key.
     */
    private void openDetail(CourseAnnouncementBean b) {
        Intent i = new Intent(context, ActivityCourseAnnouncementDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_announcement", b);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openModify(CourseAnnouncementBean b) {
        Intent i = new Intent(context, ActivityModifyAnnouncement.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_announcement", b);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void bindData() {
        fetchAnnouncements();
        subscribeRefreshEvents();
    }

    private void subscribeRefreshEvents() {
        refreshSubscription = RxBus.getInstance().observe(RefreshEvent.class)
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        // Reloads from page 1, so the reply replaces the list instead of appending
                        // to it.
                        if (refreshEvent.isDataChange()) {
                            pageIndex = 1;
                            fetchAnnouncements();
                        }

                    }
                });
    }

    @Override
    public void initTag() {
        pageName = "DemoApp:" + FragmentAnnouncementManagement.class.getSimpleName();
    }

    /**
     * Callers pass a Bundle holding the course under "bundle_key_course", which initData reads
     * back.
     */
    public static FragmentAnnouncementManagement newInstance(Bundle b) {
        FragmentAnnouncementManagement f = new FragmentAnnouncementManagement();
        f.setArguments(b);
        return f;
    }

    /**
     * pageIndex and pageSize go out as "current" and "pagesize"; with 10 per page, page 3 asks
     * for items 21 to 30.
     */
    private void fetchAnnouncements() {
        // 请求类型 8：公告列表
        HomeworkApi.getInstance().listNotices(new ResponseCallback((byte) 8),
                ParamUtils.copyStrings(new String[]{"course_id", "current", "pagesize"}),
                ParamUtils.toStrings(course.getId(), pageIndex, pageSize));
        // The dialog is hidden again in onRequestFinished, once the callback reports end or error.
        loadingDialog.showMessage("获取公告中...", (ActivityBase) getActivity());
    }

    /**
     * pageIndex is advanced before the request; if that request fails, onRequestError steps it
     * back. From page 2, a failed load leaves it at 2, so the next load-more asks for page 3
     * again.
     */
    private void loadNextPage() {
        if (hasMore) {
            pageIndex++;
            fetchAnnouncements();
        } else {
            mSwipeRefreshLayout.finishRefreshLoadMore();
            ToastUtils.showShortToastRes(R.string.loading_no_more);
        }
    }

    /**
     * A pull-down restarts at page 1; a pull-up goes through loadNextPage, which checks hasMore.
     */
    private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            pageIndex = 1;
            fetchAnnouncements();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadNextPage();
        }
    };

    /**
     * 确认删除单个或者多个公告
     */
    private void confirmDelete(List<Integer> ids) {
        // Uses the list's toString form, so ids 3 and 7 become "[3, 7]", which deleteAnnouncements
        // sends as the "ids" parameter.
        final String id = ids.toString();
        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(context);
        b.setTitle("");

        // One id gets the single-delete message and more get the batch message; onViewClick never
        // calls this with an empty list.
        if (ids.size() == 1)
            b.setMessage("您确定删除此条公告吗？");
        else
            b.setMessage("您确定批量删除吗？");

        b.setNegativeButton(R.string.camera_button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });

        b.setPositiveButton(R.string.camera_button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The request starts only on confirm; cancel just dismisses and leaves the
                        // ticks in place.
                        deleteAnnouncements(id);
                    }
                });
        b.show();
    }

    /**
     * 删除公告
     *
     * @param id 要删除的公告id列表的字符串形式
     */
    private void deleteAnnouncements(String id) {
        // 请求类型 9：删除公告
        HomeworkApi.getInstance().deleteNotice(new ResponseCallback((byte) 9),
                ParamUtils.copyStrings(new String[]{"ids"}),
                ParamUtils.toStrings(new Object[]{id}));
        loadingDialog.showMessage("删除中...", (ActivityBase) getActivity());
    }

    /**
     * Hides the progress dialog and stops both the refresh and load-more spinners, whichever one
     * is active.
     */
    private void onRequestFinished() {
        DialogUtils.hideDialog(loadingDialog);
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * 显示空白view
     */
    private void showEmptyView() {
        mListview.setVisibility(View.GONE);
        jxEmptyView.setVisibility(View.VISIBLE);
        jxEmptyView.setButtonVisiable(false);
        jxEmptyView.setEmptyWords("公告不存在");
    }

    /**
     * Passes the adapter the current list object, because a page-1 reload may have replaced it,
     * then sets hasMore from the reply.
     */
    private void onAnnouncementsLoaded(JSONObject dataObject) {
        mListview.setVisibility(View.VISIBLE);
        jxEmptyView.setVisibility(View.GONE);
        adapter.setItems(announcements);
        adapter.notifyDataSetChanged();
        if (!CourseUtils.hasMorePages(dataObject)) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * One instance is created per request, and requestType decides how onResult and onRequestError
     * treat the reply.
     */
    private class ResponseCallback extends NetworkCallback {
        private byte requestType;

        public ResponseCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            onRequestFinished();
        }

        @Override
        public void logError(String msg) {
            super.logError(msg);
            // Logged errors also take the error path, so spinners stop and paging rolls back.
            onRequestError(msg);
        }

        @Override
        public void onRequestError(String msg) {
            onRequestFinished();
            // Only a failed list request past page 1 rolls back, matching the increment in
            // loadNextPage.
            if (requestType == 8 && pageIndex > 1) {
                pageIndex--;
            }
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestType) {
                case 8://公告列表
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        if (!TextUtils.isEmpty(result.getData())) {
                            // Page 1 starts a fresh list; later pages keep the existing one and
                            // append to it.
                            if (pageIndex == 1) {
                                announcements = new ArrayList<>();
                            }
                            JSONObject dataObject = JSON.parseObject(result.getData().toString());
                            ArrayList<CourseAnnouncementBean> temp = (ArrayList<CourseAnnouncementBean>) JSON.parseArray(dataObject.getString("datalist"), CourseAnnouncementBean.class);
                            // An empty list takes the parsed page itself; otherwise the page is
                            // appended, so 10 loaded rows plus a second page of 10 gives 20 rows.
                            if (announcements.size() == 0) {
                                announcements = temp;
                            } else {
                                announcements.addAll(temp);
                            }
                            onAnnouncementsLoaded(dataObject);
                        }
                    } else if (result.getCode() == ErrorCodes.CODE_30013) {
                        // This code shows the empty view and leaves both the list and hasMore
                        // unchanged.
                        showEmptyView();
                    }
                    break;
                case 9://删除公告
                    if (result.getCode() == ErrorCodes.CODE_20000) {
                        if (result.getData() != null) {
                            // remove(Object) matches by equals and drops each bean collected at
                            // the click that led to this delete.
                            for (CourseAnnouncementBean b : selectedBeans) {
                                announcements.remove(b);
                            }
                            adapter.notifyDataSetChanged();
                            // Unticks the select-all box after the deletion, and an emptied list
                            // switches to the empty view.
                            allChecked.setChecked(false);
                            if (announcements.size() == 0) {
                                showEmptyView();
                            }
                        }
                        ToastUtils.showLongToast("删除成功");
                    }
                    break;
            }
        }
    }
}
