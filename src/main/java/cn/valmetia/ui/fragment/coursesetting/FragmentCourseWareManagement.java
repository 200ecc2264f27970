/*
 * Lists a course's courseware in pages with pull-to-refresh, lets the user tick items and delete
 * them in one request, and opens a preview for wares of type 2. initData builds the lists and the
 * loading dialog. initAdapter wires the adapter and a throttled row click stream, and bindData
 * requests the first page. Every request uses a WareRequestCallback tagged 11 for a page or 12 for
 * a delete. Its result updates courseWares, which the adapter and the checkbox handlers share. A
 * successful delete also posts a RefreshEvent on RxBus for any subscribers.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseWareManagementAdapter;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.CourseWareManagementBean;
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
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityCourseWareDetail;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.LoadingDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.jakewharton.rxbinding.widget.RxAdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Description: 课件页面
 */

public class FragmentCourseWareManagement extends FragmentBase {

    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.allChecked)
    CheckBox allChecked;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    @Bind(R.id.jxEmptyView)
    JxEmptyView jxEmptyView;
    @Bind(R.id.listview)
    ListView mListview;
    @Bind(R.id.swiperefreshlayout)
    MaterialRefreshLayout mSwipeRefreshLayout;

    private UserConfig userManager;

    private CourseDetailBean courseDetail;

    /**
     * Rows shown by the adapter; a page 1 reply replaces this reference, so updatePage hands the
     * current list back to the adapter.
     */
    private ArrayList<CourseWareManagementBean> courseWares;

    private CourseWareManagementBean currentWare;
    /**
     * One-based page number sent as current; load more raises it before requesting, and a failed
     * list request lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private CourseWareManagementAdapter adapter;

    /**
     * Set from each page reply; load more sends a request only while it is true.
     */
    private boolean hasMoreData = false;
    /**
     * Filled together with selectedIds from the ticked rows before a delete; the delete callback
     * removes these beans from the list.
     */
    private List<CourseWareManagementBean> selectedWares;
    private List<Integer> selectedIds;
    /**
     * Row position from the last checkbox tap, -1 until one happens.
     */
    private int checkedPosition = -1;
    private boolean isAllChecked;

    @Override
    public void onViewClick(View v) {
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.iv_delete:
                // Both lists are cleared first so ids from an earlier attempt are not sent again.
                selectedIds.clear();
                selectedWares.clear();
                collectSelectedWares();
                if(selectedIds.size() == 0){
                    ToastUtils.showLongToast("您未选择任何文件");
                }else{
                    confirmDelete(selectedIds);
                }
                break;
            case R.id.allChecked:
                // The header box's new state is pushed to every row, overwriting rows that were
                // ticked one by one.
                isAllChecked = ((CheckBox) v).isChecked();
                setAllChecked(isAllChecked);
                break;
            // Row checkboxes are read by their Integer tag as a row position; only that bean's
            // checked flag changes, since the box itself already shows the new state.
            case R.id.cb_checked:
                if (tag != null && tag instanceof Integer) {
                    checkedPosition = (int) tag;
                    currentWare = courseWares.get(checkedPosition);
                    boolean isChecked = ((CheckBox) v).isChecked();
                    currentWare.setChecked(isChecked);
                }
                break;
            default:
                break;
        }
    }

    private void confirmDelete(final List<Integer> selectedIds) {
        // List.toString renders the ids as, for example, [3, 7] for two selected wares, and that
        // text is sent as the ids parameter.
        final String ids = selectedIds.toString();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("");
        // The wording differs for one file and for several; the title is left empty.
        if(selectedIds.size() == 1){
            dialogBuilder.setMessage("您确定删除该文件吗？");
        }else{
            dialogBuilder.setMessage("您确定批量删除吗？");
        }
        dialogBuilder.setNegativeButton(R.string.camera_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.camera_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id string was captured when the dialog was built, so ticks made later do not
                // change what this dialog deletes.
                deleteWares(ids);
            }
        });
        dialogBuilder.show();
    }

    private void deleteWares(String noteIds) {
        // request type 12: delete course wares
        HomeworkApi.getInstance().deleteCoursewares(new WareRequestCallback((byte) 12),
                ParamUtils.copyStrings("ids"),
                ParamUtils.toStrings(noteIds));
        // The loading dialog is dismissed by finishRefresh once the callback ends or reports an
        // error.
        loadingDialog.showMessage("删除中...", (ActivityBase) getActivity());
    }

    private void collectSelectedWares() {
        // Walks the list in order, so selectedIds and selectedWares hold the same wares at
        // matching indexes.
        for (int i = 0; i < courseWares.size(); i++) {
            CourseWareManagementBean wareBean = courseWares.get(i);
            boolean checked = wareBean.isChecked();
            if (checked) {
                int wareId = wareBean.getId();
                selectedIds.add(wareId);
                selectedWares.add(wareBean);
            }
        }
    }

    private void setAllChecked(boolean allChecked) {
        for (CourseWareManagementBean ware : courseWares) {
            ware.setChecked(allChecked);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_courseware_management;
    }

    @Override
    public void initData() {
        userManager = UserConfig.getInstance(context);
        loadingDialog = new LoadingDialog(context);

        // The three lists start empty so the adapter and the click handlers have lists to work on
        // before any reply arrives.
        courseWares = new ArrayList<>();
        selectedWares = new ArrayList<>();
        selectedIds = new ArrayList<>();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("bundle_key_course")) {
                courseDetail = (CourseDetailBean) bundle.getSerializable("bundle_key_course");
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
    }

    @Override
    public void initAdapter() {
        adapter = new CourseWareManagementAdapter(context, courseWares);
        mListview.setAdapter(adapter);
        adapter.setCheckListener(this);


        // throttleFirst passes only the first row click in each two-second window, so a quick
        // double tap opens one preview, not two.
        RxAdapterView
                .itemClicks(mListview)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The emitted value is the clicked position in courseWares; only type 2
                        // wares open the preview activity, and others get a toast.
                        CourseWareManagementBean ware =  courseWares.get(integer);
                        if(ware.getType() == 2){
                            openPreview(ware);
                        }else{
                            ToastUtils.showLongToast("该课件不支持预览");
                        }
                    }
                });
    }

    private void openPreview(CourseWareManagementBean ware) {
        Intent intent = new Intent(context, ActivityCourseWareDetail.class);
        Bundle bundle = new Bundle();
        // The whole bean goes to the detail activity as a serializable extra.
        bundle.putSerializable("bundle_key_course_ware_detail", ware);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void bindData() {
        requestWares();
    }

    /**
     * Sends the course id with the page number and size, for example page 2 with size 10.
     */
    private void requestWares() {
        // request type 11: course ware list
        HomeworkApi.getInstance().getAllCoursewares(new WareRequestCallback((byte) 11),
                ParamUtils.copyStrings("course_id", "current", "page_size"),
                ParamUtils.toStrings(courseDetail.getId(), pageIndex, pageSize));
        loadingDialog.showMessage("获取数据中...", (ActivityBase) getActivity());
    }

    @Override
    public void initTag() {
        pageName = "Studyhall:" + FragmentCourseWareManagement.class.getSimpleName();
    }

    public static FragmentCourseWareManagement newInstance(Bundle bundle) {
        FragmentCourseWareManagement fragment = new FragmentCourseWareManagement();
        fragment.setArguments(bundle);
        return fragment;
    }

    private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // Pull-down restarts from page 1, whose reply replaces the list instead of appending
            // to it.
            page = 1;
            pageIndex = 1;
            requestWares();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadMore();
        }
    };

    private void loadMore() {
        // With no further page, the load-more spinner is stopped at once and a toast says so; no
        // request is sent.
        if (hasMoreData) {
            pageIndex++;
            requestWares();
        } else {
            mSwipeRefreshLayout.finishRefreshLoadMore();
            ToastUtils.showShortToastRes(R.string.loading_no_more);
        }
    }

    private class WareRequestCallback extends NetworkCallback {
        private byte requestType;

        public WareRequestCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onRequestEnd() {
            // Each end closes the dialog and both refresh spinners.
            finishRefresh();
        }

        @Override
        public void logError(String errorMessage) {
            super.logError(errorMessage);
            onRequestError(errorMessage);
        }

        @Override
        public void onRequestError(String errorMessage) {
            finishRefresh();
            // Undoes the increment from loadMore: a failed page 3 request sets pageIndex back to
            // 2, so the next load more asks for 3 again.
            if (requestType == 11 && pageIndex > 1) {
                pageIndex--;
            }
        }

        @Override
        public void onResult(NetworkResultBean networkResult) {
            switch (requestType) {
                case 11:
                    if (networkResult.getCode() == ErrorCodes.SUCCESS) {
                        if (!TextUtils.isEmpty(networkResult.getData())) {
                            // A page 1 reply drops the old rows, so a refresh does not append to
                            // them.
                            if (pageIndex == 1) {
                                courseWares = new ArrayList<>();
                            }
                            JSONObject jo = JSON.parseObject(networkResult.getData().toString());
                            ArrayList<CourseWareManagementBean> items = (ArrayList<CourseWareManagementBean>) JSON.parseArray(jo.getString("datalist"), CourseWareManagementBean.class);
                            // An empty list takes the parsed page as it is, otherwise the page is
                            // appended: page 1 with 10 items gives 10 rows, then page 2 with 10
                            // more gives 20.
                            if(courseWares.size() == 0){
                                courseWares = items;
                            }else{
                                courseWares.addAll(items);
                            }
                            updatePage(jo);
                        }
                    }else if(networkResult.getCode() == ErrorCodes.NOT_EXIST){
                        showEmptyView();
                        ivDelete.setClickable(false);
                    }
                    break;
                case 12:
                    if(networkResult.getCode() == ErrorCodes.SUCCESS){
                        if(networkResult.getData() != null){
                            // The beans collected before the dialog are unticked and removed from
                            // the shown list, so no second list request is needed.
                            for(CourseWareManagementBean ware : selectedWares){
                                ware.setChecked(false);
                                courseWares.remove(ware);
                            }
                            adapter.notifyDataSetChanged();
                            allChecked.setChecked(false);
                            if(courseWares.size() == 0){
                                showEmptyView();
                            }
                            // Subscribers on RxBus are told that the data changed.
                            postRefreshEvent();
                        }
                        ToastUtils.showLongToast("删除成功");
                    }
                    break;
            }
        }

        /**
         * Session expiry sends the user back to login through the host activity, which must be an
         * ActivityBase.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }
    }

    /**
     * Posts a RefreshEvent flagged as changed data; each subscriber decides what to reload.
     */
    private void postRefreshEvent() {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setDataChange(true);
        RxBus.getInstance().post(refreshEvent);
    }

    private void showEmptyView() {
        // Hides the list and shows the empty view with its button hidden and a no-courseware
        // message.
        mListview.setVisibility(View.GONE);
        jxEmptyView.setVisibility(View.VISIBLE);
        jxEmptyView.setButtonVisiable(false);
        jxEmptyView.setEmptyWords("课件不存在");
    }

    private void updatePage(JSONObject jo) {
        // Reverses any earlier empty state and gives the adapter the current list, which may be a
        // new object after a page 1 reply.
        mListview.setVisibility(View.VISIBLE);
        jxEmptyView.setVisibility(View.GONE);
        adapter.setItems(courseWares);
        adapter.notifyDataSetChanged();
        // hasMoreData follows this reply alone, so the next load more either requests pageIndex +
        // 1 or stops with a toast.
        if (CourseUtils.hasMorePages(jo)) {
            hasMoreData = true;
        } else {
            hasMoreData = false;
        }
    }

    /**
     * Hides the loading dialog and ends the pull and load-more animations, whichever was running.
     */
    private void finishRefresh() {
        DialogUtils.hideDialog(loadingDialog);
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishRefreshLoadMore();
    }
}
