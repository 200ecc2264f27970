/*
 * Lists the homework for the course passed in the fragment arguments, and opens
 * ActivityMarkHomework for a tapped entry. loadData runs on every resume and on swipe refresh. It
 * sends a request only when the local list is empty, and a pending refresh clears the list first.
 * The shared listener replaces mHomeworkLocalBeans with the parsed "datalist" array and hands it
 * to the adapter through bindHomework. Each callback also stops the swipe spinner and dismisses
 * the progress dialog, except the session-timeout path, which goes to login.
 */
package cn.valmetia.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.AdapterHomework;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.HomeworkLocalBean;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.protocol.ProtocolHomework;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.Activity.ActivityMarkHomework;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.viewutils.UtilJxDialog;
import cn.valmetia.util.viewutils.UtilToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class FragmentHomeworkList extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    /**
     * Never reassigned, so every request asks for page 1 with 10 items.
     */
    private int page = 1;
    private int pageSize = 10;
    private CourseDetailBean mCourseDetailBean;
    private UserConfigManager mUserConfigManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private ArrayList<HomeworkLocalBean> mHomeworkLocalBeans;
    /**
     * Set by onRefresh and cleared by loadData, right after loadData empties the list.
     */
    private boolean refresh_state = false;
    private JxProgressDialog mDialogProgress;

    private AdapterHomework mAdapterHomework;

    /**
     * The body is empty; a ListView keeps one item-click listener, so whichever of this and
     * OnHomeworkClickListener is registered last handles taps.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    public void initData() {
        mUserConfigManager = UserConfigManager.getInstance(context);
        mHomeworkLocalBeans = new ArrayList<>();
        mDialogProgress = new JxProgressDialog(context);
        if (getArguments() != null) {
            mCourseDetailBean = (CourseDetailBean) getArguments().getSerializable("com.jx.action.course_detail");
        }
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swiperefreshlayout);
        mSwipeRefreshLayout
                .setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                        R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mListView = (ListView) contentView.findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initAdapter() {
        mAdapterHomework = new AdapterHomework(context, mHomeworkLocalBeans);
        mListView.setAdapter(mAdapterHomework);
        mListView.setOnItemClickListener(new OnHomeworkClickListener());
    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentHomeworkList.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        loadData();
    }

    private void bindHomework() {
        // setList is needed because a response assigns a new list object to mHomeworkLocalBeans,
        // and the adapter would otherwise keep the old one.
        mAdapterHomework.setList(mHomeworkLocalBeans);
        mAdapterHomework.notifyDataSetChanged();
    }

    public void sendRequestGetHomeworkList(int id) {
        ProtocolHomework
                .getInstance()
                .sendRequestGetHomeworkList(id, mUserConfigManager.getUserId(), page, pageSize,
                        listener, listener);
        // During a swipe refresh the spinner is already shown, so the dialog is skipped.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mDialogProgress.show(resources.getString(R.string.loading_get_course_info), (ActivityBase) getActivity());
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * 加载作业列表
     */
    private void loadData() {
        // Swipe trace: onRefresh sets the flag, this block empties and redraws the list and resets
        // the flag, then the empty list triggers a new request.
        if (refresh_state) {
            mHomeworkLocalBeans.clear();
            bindHomework();
            refresh_state = false;
        }
        // An empty list is the only trigger to fetch, so a course with no homework is requested
        // again on each resume.
        if (mHomeworkLocalBeans.size() == 0) {
            // Requires mCourseDetailBean, which is set only when the arguments carry it.
            sendRequestGetHomeworkList(mCourseDetailBean.getId());
        } else {
            bindHomework();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_homework_list;
    }

    private void gotoHomeworkMark(HomeworkLocalBean bean) {
        Intent intent = new Intent(context, ActivityMarkHomework.class);
        // The homework bean is sent as an extra under this key for the marking activity to read.
        intent.putExtra("com.jx.action.homework", bean);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        startRefresh(mSwipeRefreshLayout);
        refresh_state = true;
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private class OnHomeworkClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mHomeworkLocalBeans directly, which matches the adapter only while
            // bindHomework has handed it the current list.
            gotoHomeworkMark(mHomeworkLocalBeans.get(position));
        }
    }

    private CommonListener listener = new CommonListener() {
        @Override
        public void onResponse(NetworklResultBean result, byte id) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            // Every reply ends both loading indicators, whatever its id or code.
            stopRefresh(mSwipeRefreshLayout);
            switch (id) {
                case 1:
                    if (result.getCode() == ResponseCode.RESPONSE_SUCCESS) {
                        if (!TextUtils.isEmpty(result.getData())) {
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            // data is a JSON object whose "datalist" field holds the homework
                            // array, and the parsed list replaces the old one.
                            mHomeworkLocalBeans = (ArrayList<HomeworkLocalBean>) JSON.parseArray(
                                    jsonObject.getString("datalist"), HomeworkLocalBean.class);
                            bindHomework();
                        }
                    } else if (result.getCode() == ResponseCode.RESPONSE_NO_HOMEWORK) {
                        UtilToast.showToastShort(resources.getString(R.string.toast_no_homework_data));
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session opens login and finishes the host activity, leaving the dialog
            // and spinner as they are.
            gotoLogin();
            getActivity().finish();
        }

        @Override
        public void onErrorResponse(String error) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            stopRefresh(mSwipeRefreshLayout);
        }

        @Override
        public void onServerError(String error) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            stopRefresh(mSwipeRefreshLayout);
        }
    };
}
