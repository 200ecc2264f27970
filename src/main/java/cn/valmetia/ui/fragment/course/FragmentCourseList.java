/*
 * Shows a paged list of courses in one of three modes chosen by a byte argument: the signed-in
 * user's courses (1), recently learned courses (2) or the courses of a category (3). The
 * overridden init hooks read the arguments, wire the refresh, click and long-click listeners and
 * send the first request. Each network call carries a CourseNetCallback tagged with a request
 * code, and its onResult switches on that code. List results are merged into courses page by page.
 * A tapped row fetches full details before the detail screen opens, and in mode 1 a long press
 * removes a course after the user confirms.
 */
package cn.valmetia.ui.fragment.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseListAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FragmentCourseList extends FragmentBase {

    @Bind(R.id.jxEmptyView)
    JxEmptyView mJxEmptyView;
    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.swiperefreshlayout)
    MaterialRefreshLayout mSwipeRefreshLayout;
    private CourseListAdapter courseAdapter;
    /**
     * Backing list for the adapter; page 1 replaces it with a new list and later pages append to
     * it, so the adapter is handed it again after each change.
     */
    private ArrayList<CourseDetailBean> courses;
    /**
     * Category sent with list requests in the non-personal modes; initData copies courseTypeId
     * into it.
     */
    private int categoryId = -1;
    /**
     * Row last tapped or long-pressed; the detail response overwrites it with the parsed full
     * course, and the remove response deletes it from courses.
     */
    private CourseDetailBean selectedCourse;
    private UserConfig userConfig;
    private int userId;
    /**
     * Set from each list response by CourseUtils.hasMorePages; onLoadMore advances the page only
     * while it is true.
     */
    private boolean hasMore = false;
    /*1：课程 2：记录 3：专项*/
    private byte courseType = -1;
    /**
     * Read back with Bundle.getInt, which yields 0 when newInstance left the key out because the
     * id was -1.
     */
    private int courseTypeId;
    /**
     * Sent as the type parameter only in the shared-course request used in server mode 2.
     */
    private int catType;
    /**
     * Set when the detail screen, opened with request code 8, reports a data change; the next
     * onResumeActive reloads from page 1 and clears it.
     */
    private boolean needReload = false;

    /**
     * Stores the mode byte and, unless it is -1, the category id, for initData to read.
     */
    public static FragmentCourseList newInstance(byte type, int course_type_id) {
        FragmentCourseList fragmentDiscuss = new FragmentCourseList();
        Bundle bundle = new Bundle();
        bundle.putByte("com.jx.action.course_type", type);
        if (course_type_id != -1) {
            bundle.putInt("com.jx.action.course_type_id", course_type_id);
        }
        fragmentDiscuss.setArguments(bundle);
        return fragmentDiscuss;
    }

    /**
     * Works like newInstance but also stores cat_type, which otherwise reads back as 0.
     */
    public static FragmentCourseList newInstanceWithCatType(byte type, int course_type_id, int cat_type) {
        FragmentCourseList fragmentDiscuss = new FragmentCourseList();
        Bundle bundle = new Bundle();
        bundle.putByte("com.jx.action.course_type", type);
        if (course_type_id != -1) {
            bundle.putInt("com.jx.action.course_type_id", course_type_id);
        }
        bundle.putInt("com.jx.action.cat_type", cat_type);
        fragmentDiscuss.setArguments(bundle);
        return fragmentDiscuss;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Sets courseType, userConfig and loadingDialog, which updateLoginPrompt, initListener and
     * every request method read, so it has to run before them.
     */
    @Override
    public void initData() {
        courses = new ArrayList<>();
        loadingDialog = new ProgressDialog(context);
        userConfig = UserConfig.getInstance(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseType = arguments.getByte("com.jx.action.course_type");
            courseTypeId = arguments.getInt("com.jx.action.course_type_id");
            catType = arguments.getInt("com.jx.action.cat_type");
            categoryId = courseTypeId;
        }

    }

    @Override
    public void initView() {
        mJxEmptyView.setButtonText("去学习");
        // Also re-run on every resume, so the mode-1 sign-in view follows the current userConfig.
        updateLoginPrompt();

    }

    @Override
    public void initListener() {
        mSwipeRefreshLayout.setMaterialRefreshListener(refreshListener);
        mJxEmptyView.setOnEmptyClickListener(this);
        // Removal by long press is offered only for the user's own courses.
        if (courseType == 1) {
            mListView.setOnItemLongClickListener(longClickListener);
        }

    }

    @Override
    public void initAdapter() {
        courseAdapter = new CourseListAdapter(context, courses);
        mListView.setAdapter(courseAdapter);
        // throttleFirst passes the first click and drops further clicks for two seconds, so a
        // double tap does not send two detail requests.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(mListView).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                selectedCourse = courses.get(position);
                if (courseType == 1) {
                    MobclickAgent.onEvent(context, CountEvents.myCourseItemClick);
                }
                requestCourseDetail(selectedCourse.getId());
            }
        });
    }

    /**
     * Category mode requests courseTypeId directly; the other modes go through loadCurrentList,
     * which skips the request when no one is signed in.
     */
    @Override
    public void bindData() {
        loading = true;
        if (courseType == 3) {
            requestCategoryCourses(courseTypeId);
        } else {
            loadData();
        }
        loading = false;
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseList.class.getSimpleName();
    }

    /**
     * In mode 1 a user id of 0 counts as signed out, so the list is hidden and the empty view is
     * shown with its button; a nonzero id shows the list. Other modes leave visibility unchanged.
     */
    private void updateLoginPrompt() {
        if (courseType == 1) {
            if (userConfig.getUserId() != 0) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mJxEmptyView.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mJxEmptyView.setButtonVisiable(true);
                mJxEmptyView.setVisibility(View.VISIBLE);
            }
        } else if (courseType == 3) {

        }

    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        updateLoginPrompt();
        if (needReload) {
            page = 1;
            loadData();
            needReload = false;
        }
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked OK are read; request code 8 comes from openCourseDetail, which uses
        // it in mode 2 only.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle extras = data.getExtras();
        switch (requestCode) {
            case 8:
                needReload = extras.getBoolean("intent_key_data_change");
                break;
            default:
                break;
        }
    }

    /**
     * Returning true consumes the long press, so the row's click handler does not also fire.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            selectedCourse = courses.get(position);
            // The user id is taken when the dialog opens and is the one the confirm button sends.
            userId = userConfig.getUserId();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.course_remove);
            builder.setMessage(R.string.course_ask_isremove);
            builder.setPositiveButton(R.string.camera_button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    removeUserCourse(userId, selectedCourse.getId());
                }
            });
            builder.setNegativeButton(R.string.camera_button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
    };

    /**
     * A pull-down restarts at page 1 so that handleCourseListData replaces the list; a pull-up
     * goes through onLoadMore.
     */
    private com.cjj.MaterialRefreshListener refreshListener = new com.cjj.MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout refreshLayout) {
            page = 1;
            loadData();

        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
            onLoadMore();
        }
    };

    /**
     * Request code 3; the loading dialog shown here is hidden by finishRefresh when the request
     * ends.
     */
    private void requestCourseDetail(int course_id) {
        ExamApi.getInstance().getCourseInformation(new CourseNetCallback((byte) 3),
                ParamUtils.copyStrings(new String[]{"course_id"}),
                ParamUtils.toStrings(course_id));
        loadingDialog.showMessage(resources.getString(R.string.loading_get_course_detail), (ActivityBase) getActivity());
    }

    /**
     * Request code 5; unlike the other list requests, it shows no loading dialog.
     */
    private void requestUserCourses() {
        ExamApi.getInstance().listLearningCourses(new CourseNetCallback((byte) 5),
                ParamUtils.copyStrings(new String[]{"userid", "current", "page_size"}),
                ParamUtils.toStrings(userConfig.getUserId(), page, pageSize));
    }

    /**
     * Request code 2. Server mode 1 lists all courses of the category; mode 2 lists shared courses
     * and also sends catType and the union id 19. Any other mode sends no request.
     */
    private void requestCategoryCourses(int course_type_id) {
        if (AppConfig.getInstance(BaseApplication.getInstance()).getServerMode() == 1) {
            ExamApi.getInstance().listAllCourses(new CourseNetCallback((byte) 2),
                    ParamUtils.copyStrings(new String[]{"current", "page_size", "category_id"}),
                    ParamUtils.toStrings(page, pageSize, course_type_id));
        } else if (AppConfig.getInstance(BaseApplication.getInstance()).getServerMode() == 2) {
            ExamApi.getInstance().listSharedCourses(new CourseNetCallback((byte) 2),
                    ParamUtils.copyStrings(new String[]{"current", "page_size", "type", "category_id", "union_id"}),
                    ParamUtils.toStrings(page, pageSize, catType, course_type_id, 19));
        }

        loadingDialog.showMessage(resources.getString(R.string.loading_get_course_list), (ActivityBase) getActivity());
    }

    /**
     * Request code 13; its size key is pagesize, not page_size as in the other list requests.
     */
    private void requestRecentCourses() {
        ExamApi.getInstance().listRecentlyLearned(new CourseNetCallback((byte) 13),
                ParamUtils.copyStrings(new String[]{"userid", "current", "pagesize"}),
                ParamUtils.toStrings(userConfig.getUserId(), page, pageSize));
        loadingDialog.showMessage("获取最近学习课程中", (ActivityBase) getActivity());
    }

    //移除个人课程
    private void removeUserCourse(int userId, int courseId) {
        // Request code 12; the row leaves the list only when the response arrives with data.
        ExamApi.getInstance().deleteStudentCourse(new CourseNetCallback((byte) 12),
                ParamUtils.copyStrings(new String[]{"user_id", "course_id"}),
                ParamUtils.toStrings(userId, courseId));
    }

    private void loadData() {
        loadCurrentList();
    }

    /**
     * Modes 1 and 2 need a signed-in user, meaning an id other than 0, and otherwise send nothing;
     * any other mode value, including 3, loads categoryId.
     */
    private void loadCurrentList() {
        if (courseType == 1) {//个人课程
            if (userConfig.getUserId() != 0) {
                requestUserCourses();
            }
        } else if (courseType == 2) {//最近课程
            if (userConfig.getUserId() != 0) {
                requestRecentCourses();
            }
        } else {//专项课程
            requestCategoryCourses(categoryId);
        }
    }

    /**
     * Runs when a list request answers CODE_20003. It hides the list and shows the empty view:
     * mode 3 shows no button, while modes 1 and 2 show the button that onViewClick handles.
     */
    private void showEmptyState() {
        courses = new ArrayList<CourseDetailBean>();
        if (courses.size() == 0) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mJxEmptyView.setVisibility(View.VISIBLE);
            if (courseType == 3) {
                mJxEmptyView.setButtonVisiable(false);
                mJxEmptyView.setEmptyWords("暂时没有相关课程");
            } else if (courseType == 1 || courseType == 2) {
                mJxEmptyView.setButtonVisiable(true);
                mJxEmptyView.setEmptyWords("没有在学课程，赶快去学习吧");
            }
        }
    }

    /**
     * Page 1 starts a fresh list and later pages append to it. For example, a first page of 10
     * rows gives 10 and a second page of 10 gives 20. The adapter gets courses again because page
     * 1 changes the reference.
     */
    private void handleCourseListData(String data) {
        // Locks on the class object, so one lock is shared by every instance of this fragment.
        synchronized (FragmentCourseList.class) {
            if (page == 1) {
                courses = new ArrayList<CourseDetailBean>();
            }
            JSONObject result = JSON.parseObject(data.toString());
            // datalist holds the rows; the whole result object goes to CourseUtils.hasMorePages to
            // decide hasMore.
            ArrayList<CourseDetailBean> datalist = (ArrayList<CourseDetailBean>) JSON.parseArray(result.getString("datalist"), CourseDetailBean.class);
            courses.addAll(datalist);
            courseAdapter.setItems(courses);
            courseAdapter.notifyDataSetChanged();
            if (!CourseUtils.hasMorePages(result)) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        }
    }

    /**
     * The empty view's button closes the host activity and posts broadcast_action_goto_learn on
     * RxBus.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEmpty:
                getActivity().finish();
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setMsg("broadcast_action_goto_learn");
                RxBus.getInstance().post(msgEvent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_course_list;
    }

    /**
     * Only mode 2 waits for a result, under request code 8, so coming back from the detail screen
     * can set needReload.
     */
    private void openCourseDetail(CourseDetailBean courseDetail) {
        Intent intent = new Intent(context, ActivityCourseDetail.class);
        intent.putExtra("com.jx.action.course_detail", courseDetail);
        if (courseType == 2) {
            startActivityForResult(intent, 8);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Hides the loading dialog and stops both the pull-down and the pull-up animations; runs when
     * a request ends or fails.
     */
    private void finishRefresh() {
        DialogUtils.hideDialog(loadingDialog);
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Example: on page 2 with hasMore true, page becomes 3 and the current mode's request is sent;
     * if that request fails, onRequestError steps page back to 2.
     */
    private void onLoadMore() {
        if (hasMore) {
            page++;
            loadData();
        } else {
            mSwipeRefreshLayout.finishRefreshLoadMore();
            ToastUtils.showShortToastRes(R.string.loading_no_more);
        }
    }

    /**
     * One instance per request; requestType tells onResult how to read the response: 3 for
     * details, 2, 5 and 13 for list pages, and 12 for removal.
     */
    private class CourseNetCallback extends NetworkCallback {
        private byte requestType;

        public CourseNetCallback(byte type) {
            this.requestType = type;
        }

        @Override
        public void onRequestEnd() {
            finishRefresh();
        }

        @Override
        public void onResult(NetworkResultBean responseResult) {
            switch (requestType) {
                case 3:
                    if (responseResult.getCode() == ErrorCodes.CODE_20000) {
                        if (!TextUtils.isEmpty(responseResult.getData())) {
                            // If the detail body is empty, the tapped list row itself is opened.
                            selectedCourse = JSON.parseObject(responseResult.getData(), CourseDetailBean.class);
                        }
                        openCourseDetail(selectedCourse);
                    }
                    break;
                case 2:
                case 5:
                case 13:
                    if (responseResult.getCode() == ErrorCodes.CODE_20000) {
                        if (!TextUtils.isEmpty(responseResult.getData())) {
                            handleCourseListData(responseResult.getData());
                        }
                    } else if (responseResult.getCode() == ErrorCodes.CODE_20003) {
                        showEmptyState();
                    }
                    break;
                case 12:
                    if (responseResult.getData() != null) {
                        // Removes the long-pressed row, matched by equals, from the backing list.
                        courses.remove(selectedCourse);
                        courseAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * An expired session sends the host activity back to login; the host must be an
         * ActivityBase.
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase) getActivity()).exitToLogin();
        }

        /**
         * Routing logged errors through onRequestError also rolls back the page and stops the
         * refresh.
         */
        @Override
        public void logError(String code) {
            super.logError(code);
            onRequestError(code);
        }

        @Override
        public void onRequestError(String code) {
            // A failed list page undoes the increment made by onLoadMore, so the next pull-up asks
            // for the same page again; page 1 is never lowered.
            if ((requestType == 2 || requestType == 5 || requestType == 13) && page > 1) {
                page--;
            }
            finishRefresh();
        }
    }

}
