/*
 * Shows a course's chapter list fetched through sendRequestGetAttempChapter and forwards play
 * requests to the host activity. The course comes from the arguments and the adapter is built in
 * initAdapter. Each time the fragment becomes active, loadData either requests the chapters while
 * showing a progress dialog or rebinds the list it already holds. The network listener parses the
 * JSON reply into chapter beans and hands them to the adapter. Row taps go to the adapter, and
 * play taps go through the activity's CourseChapterCallback, which onAttach requires the activity
 * to implement.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.AdapterChapterZhang;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.protocol.ProtocolChapter;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.viewutils.UtilJxDialog;
import cn.valmetia.util.viewutils.UtilToast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class FragmentAttempChapter extends FragmentBase {
    private ListView mListView;

    private AdapterChapterZhang mAdapterChapterZhang;

    /**
     * Set in onAttach from the host activity; every play request from the adapter is routed
     * through it.
     */
    private FragmentCourseChapter.CourseChapterCallback mCallbacks;

    private ArrayList<CourseChapterBean> mCourseChapterBeans;
    private JxProgressDialog mDialogProgress;

    private CourseDetailBean mCourseDetailBean;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row tap is passed to the adapter's toggleJie for that position; playback goes
            // through mZhangListener instead.
            mAdapterChapterZhang.toggleJie(position);
        }
    };

    private AdapterChapterZhang.ZhangListener mZhangListener = new AdapterChapterZhang.ZhangListener() {
        @Override
        public void play(String video_id) {
            // A null or empty id is sent as the literal string "false", so the activity still
            // receives a call; for example play("") results in course_play("false").
            if (!TextUtils.isEmpty(video_id)) {
                mCallbacks.course_play(video_id);
            } else {
                mCallbacks.course_play("false");
            }
        }

        @Override
        public void onDownloadFile(String courseware_id) {

        }

        @Override
        public void onDownloadCcVideo(CourseChapterBean courseChapterBean, String videoId, String courseDetailBeanId) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void initData() {
        mCourseChapterBeans = new ArrayList<>();
        mDialogProgress = new JxProgressDialog(context);
        if (getArguments() != null) {
            // Without arguments mCourseDetailBean stays null, and both initAdapter and
            // sendRequestGetChapterInCourse dereference it, so the course detail must be passed
            // under this key.
            mCourseDetailBean = (CourseDetailBean)getArguments().getSerializable("com.jx.action.course_detail");
        }



    }

    @Override
    public void initView() {
        mListView = (ListView) contentView.findViewById(R.id.listview);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {
        // The download flag comes from the course detail, and the byte 1 is passed through
        // unchanged. The adapter starts with the empty list created in initData.
        mAdapterChapterZhang = new AdapterChapterZhang(context, mCourseChapterBeans, mCourseDetailBean.isAllow_download(), (byte) 1);
        mAdapterChapterZhang.setAttempt();
        mListView.setAdapter(mAdapterChapterZhang);
        mAdapterChapterZhang.setZhangDownloadListener(mZhangListener);
        mListView.setOnItemClickListener(mOnItemClickListener);

    }

    @Override
    public void bindData() {

    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentAttempChapter.class.getSimpleName();
    }

    private void bindChapter() {
        mAdapterChapterZhang.setList(mCourseChapterBeans);
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // Runs on every activation, so returning to this fragment rebinds the cached chapters
        // instead of fetching them again.
        loadData();
    }

    private void loadData() {
        // An empty list means nothing has been cached yet, for example on first activation or
        // after a reply with no data, so the request is sent again each time in those cases.
        if (mCourseChapterBeans.size() == 0) {
            sendRequestGetChapterInCourse();
        } else {
            bindChapter();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 当fragment附加到activity时，确保activity实现了下载对话框了的callbacks，以用来向activity发送消息
        try {
            mCallbacks = (FragmentCourseChapter.CourseChapterCallback) activity;

        } catch (ClassCastException e) {

            throw new ClassCastException("Activity must implement DownloadCallbacks.");
        }
    }

    public void sendRequestGetChapterInCourse() {
        // One listener serves as both the success and the error callback. The progress dialog is
        // shown after the request is queued, and every listener callback except onSessionOutOfDate
        // dismisses it.
        ProtocolChapter.getInstance().sendRequestGetAttempChapter(mCourseDetailBean.getId(), listener, listener);
        mDialogProgress.show(resources.getString(R.string.loading_get_chapter_info), (ActivityBase) getActivity());
    }

    CommonListener listener = new CommonListener() {
        @Override
        public void onResponse(NetworklResultBean result, byte id) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            // Only request id 2 is handled; any other id just closes the dialog.
            switch (id) {
                case 2:
                    if (!TextUtils.isEmpty(result.getData())) {
                        // Replaces the list reference rather than filling the old list, so the
                        // adapter receives the new list through bindChapter and setList.
                        mCourseChapterBeans = (ArrayList<CourseChapterBean>) JSON.parseArray(result.getData(), CourseChapterBean.class);
                        bindChapter();
                    } else {
                        // Empty data with any other code leaves the list empty and shows nothing,
                        // so the next activation requests the chapters again.
                        if (result.getCode() == ResponseCode.RESPONSE_NO_CHAPTER) {
                            UtilToast.showToastShort(resources.getString(R.string.toast_no_chapter));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {    // session过期,跳转登录界面
            gotoLogin();
            getActivity().finish();
        }

        @Override
        public void onErrorResponse(String error) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
        }

        @Override
        public void onServerError(String error) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
        }
    };

    @Override
    public void onViewClick(View v) {

    }
}
