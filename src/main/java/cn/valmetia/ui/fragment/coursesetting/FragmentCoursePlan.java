/*
 * Shows the chapter plan of one course in a list. `initData` reads the course from the arguments
 * and starts with an empty chapter list, which `initAdapter` wraps in a `SimpleChapterAdapter`.
 * `loadChapters` asks the server for chapters while the list is empty, or redisplays the ones it
 * has. `CoursePlanCallback` parses a successful reply into chapters, flattens them and swaps them
 * into the adapter. `bindData` and `onResumeActive` share the `loading` flag so one first showing
 * does not fetch twice. The resume and pause hooks report page start and end to `MobclickAgent`.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.course.chapter.SimpleChapterAdapter;
import cn.valmetia.network.CourseApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 功    能：课程计划
 */
public class FragmentCoursePlan extends FragmentBase {

    @Bind(R.id.listview)
    ListView mListView;

    private CourseDetailBean courseDetail;
    private SimpleChapterAdapter adapter;


    /**
     * The fragment registers no click listeners, so nothing is handled.
     */
    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_plan;
    }

    @Override
    public void initData() {
        // Without the `bundle_key_course` entry, `courseDetail` stays null, and `requestChapters`
        // reads its id.
        Bundle params = getArguments();
        if (params != null && params.containsKey("bundle_key_course"))
            courseDetail = (CourseDetailBean) params.getSerializable("bundle_key_course");

        // 初始化章节列表
        chapters = new ArrayList<>();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {
        // The adapter starts on the empty list from `initData`; later results reach it through
        // `refreshList`.
        adapter = new SimpleChapterAdapter(context, chapters);
        mListView.setAdapter(adapter);
    }

    @Override
    public void bindData() {
        // Marks a load as done so the next onResumeActive skips one load and clears the flag.
        loading = true;
        loadChapters();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCoursePlan.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);

        // Loads unless bindData has just loaded; in that case it only resets the flag, so the
        // chapters are not fetched twice.
        if (!loading) loadChapters();
        else loading = false;
    }

    /**
     * Pairs with `onPageStart` in `onResumeActive` under the same `pageName`.
     */
    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * The callback replaces `chapters` with a new list object, so the adapter must be handed it
     * again before the redraw.
     */
    private void refreshList() {
        adapter.setItems(chapters);
        adapter.notifyDataSetChanged();
    }

    //课程章节列表
    private ArrayList<CourseChapterBean> chapters;

    private void loadChapters() {
        // While `chapters` is null nothing happens. An empty list triggers a request and a filled
        // one only redraws, so chapters already shown are not fetched again.
        if (chapters != null) {
            if (chapters.size() == 0) requestChapters();
            else refreshList();
        }
    }

    /**
     * 加载课程章节
     */
    public void requestChapters() {
        // Request code 13 must match the case in CoursePlanCallback.onResult.
        CourseApi.getInstance().getChapterList(new CoursePlanCallback((byte)13),
                ParamUtils.copyStrings(new String[]{"course_id"}),
                ParamUtils.toStrings(courseDetail.getId()));
    }

    /**
     * The `Bundle` becomes the arguments read by `initData`.
     */
    public static FragmentCoursePlan newInstance(Bundle data) {
        FragmentCoursePlan f = new FragmentCoursePlan();
        f.setArguments(data);
        return f;
    }

    /************************************************ 网络回调 ************************************************/
    /**
     * 回调
     */
    private class CoursePlanCallback extends NetworkCallback {

        /**
         * Selects the branch in `onResult`; only 13 is handled.
         */
        private byte requestCode;

        public CoursePlanCallback(byte requestCode){
            this.requestCode = requestCode;
        }

        /**
         * 处理请求结果
         */
        @Override
        public void onResult(NetworkResultBean result) {
            switch (requestCode){
                // 课程计划
                case 13:
                    if(result.getCode() == ErrorCodes.CODE_SUCCESS){
                        if (!TextUtils.isEmpty(result.getData())) {
                            // Chapters are parsed with the course id, then flattened into one list
                            // before display. If parsing returns null, the list is not redrawn and
                            // `chapters` becomes null.
                            chapters = CourseUtils.parseChaptersV2(result.getData(), courseDetail.getId());
                            if (chapters != null) {
                                chapters = CourseUtils.flattenChapters(chapters);
                                refreshList();
                            }
                        }
                    }else if(result.getCode() == ErrorCodes.CODE_NO_CONTENT){
                        // A no-content code shows a toast; other codes show nothing.
                        ToastUtils.showShortToast(resources.getString(R.string.toast_no_video_available));
                    }
                    break;
            }
        }

        /**
         * 登录异常
         */
        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String code) {
            DialogUtils.hideDialog(loadingDialog);
        }

    }
}
