/*
 * Lists the courses the current user teaches, one page at a time, and opens a course's detail
 * screen when its row is tapped. Pull-to-refresh and RefreshEvents from the bus reset page to 1
 * and call loadCourses, while load-more advances page as long as hasMore holds. Each request's
 * CourseListCallback either parses the reply into courseList through parseCourseList or shows the
 * empty view. CourseChangeEvents edit courseList in place for picture changes, removals and
 * replacements. Both bus subscriptions are made in bindData and dropped in onDetach.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseListAdapter;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.CourseChangeEvent;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityTeachingCourseDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.Logger;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我讲授的课程列表
 */
public class FragmentTeachingCourse extends FragmentBase {
    /**
     * Created in initAdapter. The RxBus handlers and parseCourseList use it, so they must not run
     * before that.
     */
    private CourseListAdapter courseAdapter;

    /**
     * Backing list for the rows. parseCourseList replaces it on page 1 and appends to it on later
     * pages, and the click handler indexes it by row position.
     */
    private ArrayList<CourseDetailBean> courseList;
    private CourseDetailBean selectedCourse;

    /**
     * Subscriptions to RefreshEvent and CourseChangeEvent respectively; onDetach ends each one
     * that is still active.
     */
    private Subscription subscription;
    private Subscription courseChangeSubscription;

    @Bind(R.id.swiperefreshlayout)
    MaterialRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.listview)
    ListView mListView;

    @Bind(R.id.jxEmptyView)
    JxEmptyView mJxEmptyView;

    /**
     * Set after each parsed page from CourseUtils.hasMorePages. While it is false, load-more shows
     * the no-more toast instead of sending a request.
     */
    private boolean hasMore = false;
    private com.cjj.MaterialRefreshListener refreshListener = new com.cjj.MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // A pull resets to the first page, so parseCourseList replaces the list rather than
            // appending to it.
            page = 1;
            loadCourses();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadMore();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.layout_teaching_course_list;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initData() {
        courseList = new ArrayList<>();
        loadingDialog = new ProgressDialog(context);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mSwipeRefreshLayout.setMaterialRefreshListener(refreshListener);
        // Clears any plain item listener; row taps are handled by the throttled RxAdapterView
        // stream set up in initAdapter.
        mListView.setOnItemClickListener(null);
    }

    @Override
    public void initAdapter() {
        courseAdapter = new CourseListAdapter(context, courseList);
        mListView.setAdapter(courseAdapter);

        // throttleFirst passes the first click and drops further clicks for the next two seconds,
        // so a fast double tap opens the detail screen once. The position is used directly as an
        // index into courseList.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(mListView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        selectedCourse = courseList.get(position);

                        openCourseDetail(selectedCourse.getId(), selectedCourse.getTitle());

                    }
                });
    }

    @Override
    public void bindData() {
        loadCourses();
        subscribeCourseChanges();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentTeachingCourse.class.getSimpleName();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The isUnsubscribed checks let onDetach run safely when a subscription was never made or
        // has already ended.
        if (courseChangeSubscription != null && !courseChangeSubscription.isUnsubscribed()) {
            courseChangeSubscription.unsubscribe();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    private void subscribeCourseChanges() {
        courseChangeSubscription = RxBus.getInstance()
                .observe(CourseChangeEvent.class)
                .subscribe(new Action1<CourseChangeEvent>() {
                    @Override
                    public void call(CourseChangeEvent event) {
                        CourseDetailBean bean = event.getBean();
                        // Type 0 copies the new picture onto every course with the same id. Type 1
                        // removes the first course with that id. Type 2 puts the event's bean in
                        // place of the course at the last matching index. Other types change
                        // nothing, but the adapter is still notified.
                        switch (event.getType()) {
                            case 0:
                                for (CourseDetailBean course : courseList) {
                                    if (course.getId() == bean.getId()) {
                                        course.setChange_pic(bean.getChange_pic());
                                    }
                                }
                                break;
                            case 1:
                                // The break stops the search at the first match, and removal
                                // happens after the loop, so the list is not changed while it is
                                // being iterated.
                                CourseDetailBean remove = null;
                                for (CourseDetailBean course : courseList) {
                                    if (course.getId() == bean.getId()) {
                                        remove = course;
                                        break;
                                    }
                                }
                                if (remove != null) {
                                    courseList.remove(remove);
                                }
                                break;
                            case 2:
                                int position = -1;
                                for (int i = 0; i < courseList.size(); i++) {
                                    if (courseList.get(i).getId() == bean.getId()) {
                                        position = i;
                                    }
                                }
                                if (position != -1) {
                                    courseList.remove(position);
                                    // Removing and then inserting at the same index keeps the
                                    // row's position. For example, a match at index 3 of 10 leaves
                                    // the replacement at index 3 and the size at 10.
                                    courseList.add(position, bean);
                                }
                                break;
                        }
                        courseAdapter.notifyDataSetChanged();
                    }
                });


        subscription = RxBus.getInstance()
                .observe(RefreshEvent.class)
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        // Only events with dataChange true trigger a reload;
                        // FragmentTeachScenesSetting posts such an event after a successful save.
                        if (refreshEvent.isDataChange()) {
                            page = 1;
                            loadCourses();
                        }
                    }
                });
    }


    private class CourseListCallback extends NetworkCallback {
        private byte actionType;

        public CourseListCallback(byte actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (actionType) {
                // 18 is the action type requestCourseList passes. SUCCESS with empty data leaves
                // the list unchanged, NO_DATA shows the empty view, and any other code leaves the
                // screen as it was.
                case 18:
                    if (result.getCode() == ErrorCodes.SUCCESS) {
                        if (!TextUtils.isEmpty(result.getData())) {
                            parseCourseList(result.getData());
                        }
                    } else if (result.getCode() == ErrorCodes.NO_DATA) {
                        showEmptyView();
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            finishLoading();
        }

        @Override
        public void logError(String msg) {
            super.logError(msg);
            onRequestError(msg);
        }

        @Override
        public void onRequestError(String msg) {
            // Undoes the increment made in loadMore, so the next load-more asks for the same page
            // again. For example, a failed request for page 3 leaves page at 2. Page 1 is never
            // lowered.
            if (page > 1) {
                page--;
            }
            finishLoading();
        }
    }

    private void requestCourseList() {
        // Asks for courses of every status for the stored user id, sending page as current along
        // with pageSize.
        ExamApi.getInstance().listTeachingCourses(new CourseListCallback((byte) 18),
                ParamUtils.copyStrings(new String[]{"userid", "status", "current", "page_size"}),
                ParamUtils.toStrings(UserConfig.getInstance(context).getUserId(),
                        "all", page, pageSize));
    }

    private void loadCourses() {
        requestCourseList();
        loadingDialog.showMessage("获取在教课程中...", (ActivityBase) getActivity());
    }

    private void showEmptyView() {
        // The list is replaced with an empty one. The refresh layout is then hidden and the empty
        // view is shown with its text and without its button.
        courseList = new ArrayList<>();
        if (courseList.size() == 0) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mJxEmptyView.setVisibility(View.VISIBLE);
            mJxEmptyView.setButtonVisiable(false);
            mJxEmptyView.setEmptyWords("暂时没有教学计划");
        }
    }

    private void parseCourseList(String originData) {
        synchronized (originData) {

            // Later pages append to the list. For example, page 1 with 10 rows followed by page 2
            // with 10 rows gives 20.
            if (page == 1) {
                // 下拉刷新，创建新的ArrayList，防止数据重叠
                courseList = new ArrayList<>();
            }

            // The reply is a JSON object whose "datalist" field holds the course array; the same
            // object is passed to CourseUtils.hasMorePages below.
            JSONObject dataObject = JSON.parseObject(originData.toString());
            ArrayList<CourseDetailBean> arrayList = (ArrayList<CourseDetailBean>) JSON.parseArray(
                    dataObject.getString("datalist"), CourseDetailBean.class);

            courseList.addAll(arrayList);

            // setItems gives the adapter the current list, which matters after page 1 has replaced
            // it. A successful parse always shows the list and hides the empty view.
            courseAdapter.setItems(courseList);
            courseAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mJxEmptyView.setVisibility(View.GONE);

            if (!CourseUtils.hasMorePages(dataObject)) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            return;
        }
    }

    private void loadMore() {
        if (hasMore) {
            // The page counter moves up before the request, and a failed request moves it back.
            page++;
            loadCourses();
            Logger.logDebug("loadMore===", "start----loadMore");
        } else {
            // With no more pages, the load-more indicator is stopped here, since no request will
            // end it.
            mSwipeRefreshLayout.finishRefreshLoadMore();
            ToastUtils.showShortToastRes(R.string.loading_no_more);
        }
    }

    private void finishLoading() {
        DialogUtils.hideDialog(loadingDialog);
        // Stops both the pull-to-refresh and the load-more indicators, whichever one started the
        // request, after closing the dialog.
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishRefreshLoadMore();
    }

    private void openCourseDetail(int courseId, String title) {
        Intent intent = new Intent(context, ActivityTeachingCourseDetail.class);
        intent.putExtra("intent_key_course_id", courseId);
        intent.putExtra("intent_key_course_name", title);
        startActivity(intent);
    }
}
