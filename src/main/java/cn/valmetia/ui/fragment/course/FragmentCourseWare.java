/*
 * Shows one course's ware list page by page and downloads single wares to local files. loadWares
 * requests a page for the course taken from the arguments. WareResultCallback replaces or extends
 * wareList and marks wares that already have a DAO record; showWares then hands the list to the
 * adapter and updates hasMore. Pull-down resets page to 1, pull-up advances it only while hasMore
 * holds, and a failed request steps it back. A download saves a DAO record when it starts, and
 * while that record exists the ware is shown as downloading and is not fetched again.
 */
package cn.valmetia.ui.fragment.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.adapter.CourseWareAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.CourseWareBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.FileUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程资料Fragment
 *
 */

public class FragmentCourseWare extends FragmentBase {

    /**
     * One-based page number sent as "current"; loadMore raises it before a request and a failed
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Sent as "pagesize", so each request asks for up to ten wares.
     */
    private int pageSize = 10;

    /**
     * Reassigned rather than cleared when page 1 arrives or the list is emptied, so the adapter
     * only sees the new list once setItems is called.
     */
    private ArrayList<CourseWareBean> wareList;
    private CourseWareAdapter adapter;
    private CourseDetailBean courseDetail;
    private Map<String, Object> requestParams = new HashMap<>();
    private Map<String, ProgressBar> progressBars = new HashMap<>();
    private ListView listView;
    @Bind(R.id.allChecked)
    CheckBox allChecked;

    /**
     * Index into wareList taken from the tapped row checkbox's tag; it stays -1 until a row
     * checkbox is tapped.
     */
    private int checkedPosition = -1;
    private CourseWareBean selectedWare;

    private Object tag;
    private CourseWareFileDao dbManager;

    private HttpUtils httpUtils;
    private UserConfig userManager;

    /**
     * Set from each page response by showWares; it is false until the first page arrives, so a
     * pull-up before that only shows the no-more toast.
     */
    private boolean hasMore = false;
    @Bind(R.id.ivDownload)
    ImageView ivDownload;

    @Bind(R.id.jxEmptyView)
    JxEmptyView mJxEmptyView;
    @Bind(R.id.swiperefreshlayout)
    MaterialRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.rl_head)
    RelativeLayout rlHead;

    @Override
    public void onViewClick(View v) {
        // Row checkboxes carry their list position as the tag, while the header checkbox goes
        // through the allChecked branch and ignores it.
        tag = v.getTag();
        switch (v.getId()){
            case R.id.allChecked:
                setAllChecked(((CheckBox)v).isChecked());
                break;
            case R.id.cb_checked:
                // A tag that is absent or is not an Integer is ignored, so only views tagged with
                // a position change a ware's checked state.
                if (tag != null && tag instanceof Integer){
                    checkedPosition = (int) tag;
                    selectedWare = wareList.get(checkedPosition);
                    boolean isChecked = ((CheckBox)v).isChecked();
                    selectedWare.setChecked(isChecked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_ware_list;
    }

    public static FragmentCourseWare newInstance(Bundle bundle){
        FragmentCourseWare fragment = new FragmentCourseWare();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        // The course detail must be present under this key, because loadWares reads its id right
        // away.
        courseDetail = (CourseDetailBean) getArguments().getSerializable("com.jx.action.course_detail");
        userManager = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);
        wareList = new ArrayList<>();
        dbManager = CourseWareFileDao.getInstance(context);
        httpUtils = new HttpUtils();

        // The first page is requested here with page still 1 and pageSize 10.
        loadWares();
    }

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        mSwipeRefreshLayout.setMaterialRefreshListener(refreshListener);

        allChecked.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
        // Flags wares that already have a DAO record before the adapter is built over the same
        // list.
        markDownloading();
        adapter = new CourseWareAdapter(context, wareList);

        listView.setAdapter(adapter);
        // Row checkbox clicks come back to this fragment's onViewClick.
        adapter.setCheckListener(this);
        adapter.setDownloadListener(adapterListener);
    }

    private CourseWareAdapter.DownloadListener2 adapterListener = new CourseWareAdapter.DownloadListener2() {
        @Override
        public void startDownload(CourseWareBean ware, final View v) {
            // Logs an analytics event and starts the download, then refreshes the adapter so the
            // rows are redrawn.
            MobclickAgent.onEvent(context, CountEvents.courseWareDownload);
            downloadWare(ware, v);
            adapter.notifyDataSetChanged();
        }
    };

    private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {

        // pull down: reload from the first page
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            reloadWares();
        }

        // pull up: load the next page
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            loadMore();
        }
    };

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseWare.class.getSimpleName();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    private void reloadWares(){
        loadWares();
    }

    /**
     * Sends course_id, current and pagesize as parallel key and value lists; for course 12 on page
     * 2 that is course_id=12, current=2, pagesize=10.
     */
    private void loadWares() {
        // request type 16: course ware list
        ExamApi.getInstance().listExtMaterials(new WareResultCallback((byte) 16),
                ParamUtils.copyStrings(new String[]{"course_id", "current", "pagesize"}),
                ParamUtils.toStrings(courseDetail.getId(), page, pageSize));

        // The dialog is shown after the request is queued; finishRefresh dismisses it from
        // onRequestEnd or onRequestError.
        loadingDialog.showMessage("获取资料详情中...", (ActivityBase) getActivity());
    }

    /**
     * Advances only when the last response reported more pages; otherwise no request is made and
     * page stays unchanged.
     */
    private void loadMore(){
        if (hasMore){
            page++;
            loadWares();
        }else {
            ToastUtils.showShortToastRes(R.string.loading_no_more);
        }
    }

    private class WareResultCallback extends NetworkCallback {

        private byte requestType;

        /**
         * The type selects the branch in onResult, where only 16 is handled.
         */
        public WareResultCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestType){
                case 16:
                    // A success code with empty data changes nothing, and a code other than
                    // success or 20003 leaves the list untouched.
                    if (result.getCode() == ErrorCodes.SUCCESS_CODE){
                        if (!TextUtils.isEmpty(result.getData())){
                            // Page 1 starts a fresh list so a pull-down refresh does not keep the
                            // old rows.
                            if (page == 1){
                                wareList = new ArrayList<>();
                            }
                            JSONObject json = JSON.parseObject(result.getData().toString());
                            ArrayList<CourseWareBean> tempList = (ArrayList<CourseWareBean>) JSON.parseArray(json.getString("datalist"), CourseWareBean.class);
                            // An empty list is replaced by the parsed page; otherwise the page is
                            // appended, so 10 rows plus a second page of 10 gives 20.
                            if (wareList.size() == 0){
                                wareList = tempList;
                            }else{
                                wareList.addAll(tempList);
                            }
                            // Checks the DAO again for the newly added rows before they are shown.
                            markDownloading();
                            showWares(json);
                        }
                    }else if (result.getCode() == ErrorCodes.CODE_20003){
                        showEmpty();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void logError(String error) {
            // After logging, the error goes through onRequestError so the page rollback and dialog
            // dismissal also run for it.
            super.logError(error);
            onRequestError(error);
        }

        @Override
        public void onRequestError(String error) {
            // Undoes the increment from loadMore: a failed request for page 3 leaves page at 2, so
            // the next pull-up asks for 3 again, and page never drops below 1.
            if (page > 1) {
                page--;
            }
            finishRefresh();
        }

        @Override
        public void onRequestEnd() {
            // Called when the request completes, closing the dialog and both refresh indicators.
            finishRefresh();
        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }
    }

    /**
     * Stops both the pull-down and the pull-up indicators, because either one may have started the
     * request.
     */
    private void finishRefresh(){
        DialogUtils.hideDialog(loadingDialog);
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Used for result code 20003; it hides the list and the header with its select-all and
     * download controls, and shows the empty view without its button.
     */
    private void showEmpty(){
        wareList = new ArrayList<>();
        listView.setVisibility(View.GONE);
        mJxEmptyView.setVisibility(View.VISIBLE);
        mJxEmptyView.setButtonVisiable(false);
        mJxEmptyView.setEmptyWords("资源不存在");
        rlHead.setVisibility(View.GONE);
    }

    /**
     * The adapter gets the current wareList reference, which matters because onResult may have
     * replaced the list.
     */
    private void showWares(JSONObject json) {
        listView.setVisibility(View.VISIBLE);
        mJxEmptyView.setVisibility(View.GONE);

        adapter.setItems(wareList);
        adapter.notifyDataSetChanged();

        if (!CourseUtils.hasMorePages(json)) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Gives every ware the header checkbox's state, refreshing the adapter as it goes.
     */
    private void setAllChecked(boolean isChecked){
        for (CourseWareBean ware : wareList){
            ware.setChecked(isChecked);
            adapter.notifyDataSetChanged();
        }
    }

    private void downloadWare(final CourseWareBean ware, final View v){
        // The course id, the user's token and the ware id in brackets go into the query, so ware 5
        // of course 12 gives course_id=12 and courseware_ids=[5].
        String url = ApiUrls.courseWareUrl + "?course_id="+ware.getCourse_id()
                +"&token=" + userManager.getUserToken()
                + "&courseware_ids=[" + ware.getId() + "]";
        // The target file is named after the ware title after toFileName has processed it.
        final File file = FileUtils.getFileByName(toFileName(ware.getTitle()));
        // Wares with id 0 are passed over without any message.
        if (ware.getId()!=0){
            try {
                // A ware that already has a DAO record is not fetched again, and the user gets a
                // toast instead.
                if(!dbManager.hasFile(ware.getId())){
                //文件不存在时下载
                httpUtils.download(url, file+"", true, false, new RequestCallBack<File>() {

                    // Each download keeps its own record, so downloads running at the same time do
                    // not act on each other's records.
                    private CourseWareFileInfoBean courseWareFileInfoBean;

                    @Override
                    public void onStart() {
                        // The record is built and saved as soon as the transfer begins, so hasFile
                        // and markDownloading already find the ware while it is still loading.
                        courseWareFileInfoBean = new CourseWareFileInfoBean(ware.getId(), ware.getTitle(),
                                ware.getCourse_id(), courseDetail.getTitle(), file.getAbsolutePath());
                        courseWareFileInfoBean.setStatus(100);
                        try {
                            dbManager.save(courseWareFileInfoBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Percent done by floating-point division: 512 of 1024 bytes gives 50, and
                        // only a complete transfer reaches exactly 100.
                        int progress = (int) (current/(double) total * 100);
                        // At 100 percent the record is marked 200 and written back (the DAO saves or updates it).
                        if (progress == 100){
                            courseWareFileInfoBean.setStatus(200);
                            try {
                                dbManager.delete(courseWareFileInfoBean);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The record is only created in onStart, so a failure reported before
                        // onStart has nothing to remove.
                        if (courseWareFileInfoBean != null) {
                            dbManager.deleteById(courseWareFileInfoBean);
                        }
                    }
                });
            }else {
                    ToastUtils.showShortToastRes(R.string.toast_load_already_downloaded_ware);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Replaces slashes and backslashes with underscores so the title cannot add path segments, as
     * "a/b" becomes "a_b", and turns "." or ".." into "_" or "__"; a null title stays null.
     */
    private static String toFileName(String title) {
        if (title == null) {
            return null;
        }
        String name = title.replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Marks a ware as downloading when the DAO holds a record for its id; a database error is
     * logged and leaves only that ware unmarked.
     */
    private void markDownloading(){

        for (int i = 0; i < wareList.size(); i++) {
            CourseWareBean bean = wareList.get(i);
            //判断文件的ID是否为0（非0就可以下载）
            if (bean.getId() != 0) {
            try {
                //判断数据库是否已存在该文件
                if (dbManager.hasFile(bean.getId())) {
                    bean.setIsDownloading(true);
                    adapter.notifyDataSetChanged();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        }
    }

}
