/*
 * Lists the tests of one course in pages inside a pull-to-refresh layout and opens a test's exam
 * screen when its button is tapped. Requests go through ExamApi with a TestRequestCallback tagged
 * 100 for the list or 101 for one test's result, and onResult routes on that tag. The first page
 * is requested in initData; refresh restarts at page 1, and load-more advances pageIndex only
 * while hasMore is set. Once a test has been opened, each onResumeActive refetches its result and
 * writes the returned counts and score into that test's row.
 */
package cn.valmetia.ui.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseTestAdapter;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseTestDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.course.ActivityCourseExam;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 课程测验
 */
public class FragmentCourseTest extends FragmentBase implements AdapterView.OnItemClickListener {

    /**
     * Filled in by the view binder; its refresh and load-more callbacks drive the paging.
     */
    @Bind(R.id.swiperefreshlayout)
    MaterialRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.jxEmptyView)
    JxEmptyView mJxEmptyView;
    private ListView listView;
    private CourseTestAdapter adapter;

    /**
     * 1-based page sent as current; lowered by one when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int courseId;
    private ArrayList<CourseTestDetailBean> courseTestList;
    private UserConfig userConfig;
    private boolean hasMore = false;
    /**
     * The test last opened; while it is set, every onResumeActive fetches its result again.
     */
    private CourseTestDetailBean selectedTest;
    /**
     * -1 until a test button is tapped; replaceSelectedTest finds the row to update by the selected test's id.
     */
    private int selectedPosition = -1;// 当前选中的测验位置
    /**
     * The last clicked view's tag; only an Integer tag is used, as a row position.
     */
    private Object tag;

    /**
     * Refresh restarts from page 1; load-more defers to loadMoreTests, which checks hasMore.
     */
    private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            pageIndex = 1;
            refreshTests();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadMoreTests();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_test_list;
    }

    public static FragmentCourseTest newInstance(Bundle bundle) {
        FragmentCourseTest f = new FragmentCourseTest();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Creates courseTestList before initAdapter wraps it and starts the first page request;
     * courseId stays -1 if the argument is missing.
     */
    @Override
    public void initData() {
        userConfig = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);
        courseTestList = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            courseId = args.getInt("bundle_key_course_id", -1);
        }
        fetchTestList();
    }

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        mSwipeRefreshLayout.setMaterialRefreshListener(refreshListener);
    }

    /**
     * The adapter's button clicks reach onViewClick through this fragment.
     */
    @Override
    public void initAdapter() {
        adapter = new CourseTestAdapter(context, courseTestList);
        listView.setAdapter(adapter);
        adapter.setClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void bindData() {
        loading = true;
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseTest.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        tag = v.getTag();
        switch (v.getId()) {
            // 进入测试页面
            case R.id.btn_course_test:
                // The button tag carries the row position; the test there is remembered so its
                // result can be refreshed on return.
                if (tag != null && tag instanceof Integer) {

                    selectedPosition = (int) tag;
                    selectedTest = courseTestList.get(selectedPosition);

                    Intent intent = new Intent(context, ActivityCourseExam.class);

                    Bundle args = new Bundle();
                    args.putSerializable("bundle_key_test_baen", selectedTest);
                    intent.putExtras(args);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the list, hands the adapter the current list object because the callback may have
     * replaced it, and records from the reply whether more pages exist.
     */
    private void showTestList(JSONObject jsonObj) {
        listView.setVisibility(View.VISIBLE);
        mJxEmptyView.setVisibility(View.GONE);
        adapter.setItems(courseTestList);
        adapter.notifyDataSetChanged();

        if (!CourseUtils.hasMorePages(jsonObj)) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Matches by test id rather than by the stored position, since the list may have been reloaded
     * while the exam screen was open; if no row matches, the list is only redrawn.
     */
    private void replaceSelectedTest() {
        int testId = selectedTest.getTest_id();
        for (int i = 0; i < courseTestList.size(); i++) {
            if (courseTestList.get(i).getTest_id() == testId) {
                courseTestList.set(i, selectedTest);
                selectedPosition = i;
                break;
            }
        }
        mJxEmptyView.setVisibility(View.GONE);
        adapter.setItems(courseTestList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used for the empty-list code; here the empty panel shows no button.
     */
    private void showEmptyTests() {
        courseTestList = new ArrayList<>();
        listView.setVisibility(View.GONE);
        mJxEmptyView.setVisibility(View.VISIBLE);
        mJxEmptyView.setButtonVisiable(false);
        mJxEmptyView.setEmptyWords("暂无相关测验");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
        // Runs on every resume while a test is selected, including the first resume after the exam
        // screen closes.
        if (selectedTest != null) {
            fetchTestDetail(selectedTest.getTest_id());
        }
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    private class TestRequestCallback extends NetworkCallback {

        // 100 list, 101 test detail
        private byte requestType;

        public TestRequestCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {

            // Every reply stops the dialog and both refresh indicators before it is handled.
            stopRefreshing();

            switch (requestType) {

                case 100:
                    if (resultBean.getCode() == ErrorCodes.SUCCESS) {
                        if (!TextUtils.isEmpty(resultBean.getData())) {
                            // Page 1 starts a new list; later pages are appended, or adopted whole
                            // if the list is empty.
                            if (pageIndex == 1) {
                                courseTestList = new ArrayList<>();
                            }

                            JSONObject jsonObj = JSON.parseObject(resultBean.getData().toString());
                            ArrayList<CourseTestDetailBean> tempList = (ArrayList<CourseTestDetailBean>) JSON.parseArray(jsonObj.getString("datalist"), CourseTestDetailBean.class);
                            if (courseTestList.size() == 0) {
                                courseTestList = tempList;
                            } else {
                                courseTestList.addAll(tempList);
                            }
                            showTestList(jsonObj);
                        }
                    } else if (resultBean.getCode() == ErrorCodes.TEST_LIST_EMPTY) {
                        showEmptyTests();
                    }
                    break;

                case 101:
                    if (resultBean.getCode() == ErrorCodes.SUCCESS) {
                        CourseTestDetailBean test = JSON.parseObject(resultBean.getData(), CourseTestDetailBean.class);
                        // Sets the selected test's paper status to 1 and copies the right-item
                        // count and objective score from the reply; the rest of the stored test is
                        // kept.
                        selectedTest.setPaper_status(1);
                        selectedTest.setRightitem_count(test.getRightitem_count());
                        selectedTest.setObjective_score(test.getObjective_score());

                        replaceSelectedTest();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session only stops the indicators here.
            stopRefreshing();
        }

        @Override
        public void onRequestEnd() {
            stopRefreshing();
        }

        @Override
        public void logError(String message) {
            super.logError(message);
            // Logged errors are also treated as request failures, so the spinners stop and the
            // page is rolled back.
            onRequestError(message);
        }

        @Override
        public void onRequestError(String message) {
            stopRefreshing();
            // Example: load-more raises pageIndex from 2 to 3, the request fails, and pageIndex
            // returns to 2 so the next load-more asks for page 3 again.
            if (requestType == 100 && pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    ;

    private void fetchTestList() {
        // Names and values pair by position: course_id, current (pageIndex), pagesize (10) and
        // user_id.
        ExamApi.getInstance().listChaptersWithoutNodes(
                new TestRequestCallback((byte) 100),
                ParamUtils.copyStrings(new String[]{"course_id", "current", "pagesize", "user_id"}),
                ParamUtils.toStrings(courseId, pageIndex, pageSize, userConfig.getUserId()));
        loadingDialog.showMessage("获取测验列表详情中...", (ActivityBase) getActivity());
    }

    private void fetchTestDetail(int testId) {
        // No loading dialog is shown for the result fetch; it runs quietly on resume.
        ExamApi.getInstance().getResult(
                new TestRequestCallback((byte) 101),
                ParamUtils.copyStrings(new String[]{"test_id", "user_id"}),
                ParamUtils.toStrings(testId, userConfig.getUserId()));
    }

    private void refreshTests() {
        fetchTestList();
    }

    /**
     * Without more pages, the load-more indicator is closed here, because no request will close
     * it.
     */
    private void loadMoreTests() {
        if (hasMore) {
            pageIndex++;
            fetchTestList();
        } else {
            mSwipeRefreshLayout.finishRefreshLoadMore();
            ToastUtils.showShortToastRes(R.string.loading_no_more);
        }
    }

    /**
     * Called from several callback paths, so it can run more than once for one request.
     */
    private void stopRefreshing() {
        DialogUtils.hideDialog(loadingDialog);
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishRefreshLoadMore();
    }
}
