/*
 * Shows the announcements of one course as a list and opens the tapped one in
 * ActivityAnnouncement. ActivityBase hooks divide the work: initData reads the course id from the
 * intent and creates an empty list, initView finds the list and empty-state views, initAdapter
 * attaches the adapter and a throttled click handler, and bindData sends the request. initAdapter
 * needs both initData and initView to have run first. AnnouncementCallback, an inner class,
 * receives the reply and replaces the shared announcements list. It then either refreshes the
 * adapter, shows the empty view, or toasts the server message.
 */
package cn.valmetia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.AnnouncementAdapter;
import cn.valmetia.bean.AnnouncementBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ExamApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ActivityCourseAnnouncement extends ActivityBase {
    private ListView listView;
    private TextView emptyView;
    /**
     * pageIndex and pageSize are sent as the "current" and "page_size" request parameters, and
     * onResult only fills the list when pageIndex is 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean hasMore = false;
    /**
     * Holds -1 when the launching intent has no "intent_key_course_id" extra, and that -1 is still
     * sent as course_id.
     */
    private int courseId;
    /**
     * onResult replaces this object with a new list, so the click handler reads the field at tap
     * time rather than a reference saved earlier.
     */
    private ArrayList<AnnouncementBean> announcements;
    private AnnouncementAdapter adapter;

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("公告");
        // Tapping the navigation icon finishes this activity, returning to the screen beneath it
        // on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCourseAnnouncement.this.finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout id must contain R.id.listview and R.id.tvEmptyAnnouncement, which are looked
        // up in initView.
        return R.layout.activity_course_annoucement;
    }

    @Override
    public void initData() {
        // AnnouncementCallback hides this dialog in both onRequestEnd and onRequestError.
        loadingDialog = new ProgressDialog(ActivityCourseAnnouncement.this);
        announcements = new ArrayList<>();

        if (null != getIntent()) {
            courseId = getIntent().getIntExtra("intent_key_course_id", -1);
        }
    }

    @Override
    public void initView() {
        listView = (ListView) this.findViewById(R.id.listview);
        emptyView = (TextView) this.findViewById(R.id.tvEmptyAnnouncement);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {
        // Uses listView from initView and announcements from initData, so both must be set before
        // this runs or it throws a NullPointerException.
        adapter = new AnnouncementAdapter(this, announcements);
        listView.setAdapter(adapter);

        // throttleFirst passes one click and then drops clicks for 2 seconds: taps at 0 s and 1.5
        // s open one screen, while a further tap at 2.5 s opens another.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // position indexes the current field, which is the same list
                        // showAnnouncements hands to the adapter, so rows and entries line up.
                        AnnouncementBean announcementBean = announcements.get(position);
                        openAnnouncement(announcementBean.getContent(), announcementBean.getTitle());
                    }
                });

    }

    @Override
    public void bindData() {
        requestAnnouncements();
    }

    @Override
    public void initTag() {
        pageName = "StudyHub:" + ActivityCourseAnnouncement.class.getSimpleName();
    }

    /**
     * 显示公告列表
     */
    private void showAnnouncements(JSONObject paginator) {
        // Does the reverse of showEmptyView, so a later successful load hides the empty-state text
        // again.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter was built with the list from initData, and onResult then assigns a new list.
        // setItems passes that replacement before notifyDataSetChanged redraws the rows.
        adapter.setItems(announcements);
        adapter.notifyDataSetChanged();

        // hasMore records whether the paginator reports further pages.
        if (!CourseUtils.hasMorePages(paginator)) {
            hasMore = false;
        } else {
            hasMore = true;
        }

    }


    /**
     * As an inner class it reads and writes the activity's announcements, pageIndex and
     * loadingDialog directly.
     */
    private class AnnouncementCallback extends NetworkCallback {

        /**
         * This value selects the branch in onResult. fetchAnnouncements always passes 10.
         */
        private byte requestType;

        public AnnouncementCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onRequestEnd() {
            // The loading dialog is hidden both when a request ends and on error.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onSessionOutOfDate() {

        }

        @Override
        public void onRequestError(String msg) {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {

            switch (requestType) {
                case 10:
                    // On CODE_20000 the "data" string is parsed as a JSON object. Its "datalist"
                    // array becomes AnnouncementBean items, and the whole object is passed to
                    // showAnnouncements as the paginator.
                    if (resultBean.getCode() == ErrorCodes.CODE_20000) {
                        if (pageIndex == 1) {
                            announcements = new ArrayList<>();
                            JSONObject obj = JSON.parseObject(resultBean.getData());
                            ArrayList<AnnouncementBean> announcementBeans = (ArrayList<AnnouncementBean>) JSON.
                                    parseArray(obj.getString("datalist"), AnnouncementBean.class);
                            if (announcements.size() == 0) {
                                announcements = announcementBeans;
                            } else {
                                announcements.addAll(announcementBeans);
                            }
                            showAnnouncements(obj);
                        }
                    } else if (resultBean.getCode() == ErrorCodes.CODE_30013) {
                        showEmptyView();
                    } else {
                        ToastUtils.showShortToast(resultBean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void requestAnnouncements() {
        fetchAnnouncements(courseId);
    }

    /**
     * 获取课程公告列表
     *
     * @param courseId
     */
    private void fetchAnnouncements(int courseId) {

        // The byte 10 routes the reply into the case 10 branch of onResult. Names and values pair
        // by position, so with pageIndex 1 and courseId 42 the call sends current=1, page_size=10,
        // course_id=42.
        ExamApi.getInstance().listNotices(new AnnouncementCallback((byte) 10),
                ParamUtils.copyStrings(new String[]{"current", "page_size", "course_id"}),
                ParamUtils.toStrings(pageIndex, pageSize, courseId));
    }

    /**
     * 打开课程公告页面
     *
     * @param title
     */
    private void openAnnouncement(String content, String title) {
        // The announcement content travels under the url key, together with the title, to
        // ActivityAnnouncement.
        Intent intent = new Intent(this, ActivityAnnouncement.class);
        intent.putExtra("intent_key_announcement_url", content);
        intent.putExtra("intent_key_announcement_name", title);
        startActivity(intent);
    }

}
