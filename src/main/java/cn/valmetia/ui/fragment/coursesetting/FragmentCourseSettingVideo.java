/*
 * Shows the preview of a course's uploaded video and starts playback from it. The course comes
 * from the fragment arguments in initData. bindData, and each onResumeActive that finds no
 * preview, send a type 2 video info request keyed by the course id. Its callback parses the reply
 * into the preview field and draws the cover and file name. Tapping play needs that preview, then
 * checks the Wi-Fi-only setting and the network, and either opens the player activity at once or
 * asks first in a data usage dialog. The preview field links the request, the resume path and the
 * play button.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.video.ViewPreviewBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.ActivityPlayTeachingPreviewVideo;
import cn.valmetia.ui.fragment.base.FragmentBase;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

/**
 * 课程视频页面
 */

public class FragmentCourseSettingVideo extends FragmentBase {

    @Bind(R.id.tvVideoState)
    TextView tvVideoState;
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.btn_play)
    ImageView btnPlay;
    @Bind(R.id.layout_content)
    RelativeLayout layoutContent;
    /**
     * Read from the "bundle_key_course" argument in initData; requestCourseVideo and showPreview
     * dereference it, so the fragment expects that argument to be present.
     */
    private CourseDetailBean courseDetail;
    /**
     * Stays null until the type 2 response carries data; the play button and onResumeActive both branch
     * on it.
     */
    private ViewPreviewBean preview;

    @Override
    public void onViewClick(View v) {
        // Only the play button is wired to this listener in initListener; without a loaded preview
        // the tap just shows a wait toast.
        switch (v.getId()) {
            case R.id.btn_play:
                if (preview != null) {
                    playWithDataWarning(preview.getVideoId(), preview.getFile_name());
                }else{
                    ToastUtils.showLongToast("未加载到视频信息，请稍等");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_setting_video;
    }

    @Override
    public void initData() {
        Bundle argument = getArguments();
        if (argument != null) {
            if (argument.containsKey("bundle_key_course")) {
                courseDetail = (CourseDetailBean) argument.getSerializable("bundle_key_course");
            }
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        btnPlay.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        // Runs the first video request; onResumeActive repeats it until a preview arrives.
        requestCourseVideo();
    }

    @Override
    public void initTag() {
        pageName = "Studyhall:" + FragmentCourseSettingVideo.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // Once a preview has loaded, coming back to the fragment only redraws it instead of asking
        // the server again.
        if(preview!=null){
            showPreview();
        }else{
            requestCourseVideo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showPreview() {
        // The signature built from the course's change_pic value becomes part of Glide's cache
        // key, so a new value makes Glide load the image again instead of reusing the cached copy
        // for the same URL.
        Glide.with(this)
                .load(preview.getImage())
                .signature(new StringSignature(courseDetail.getChange_pic()))
                .into(ivBack);
        tvVideoState.setText(preview.getFile_name());
    }

    /**
     * The course id is the only parameter sent with this request.
     */
    private void requestCourseVideo(){
        // request type 2: course video
        HomeworkApi.getInstance().getVideoInfo(new VideoRequestCallback((byte) 2),
                ParamUtils.copyStrings("course_id"),
                ParamUtils.toStrings(courseDetail.getId()));
    }

    private class VideoRequestCallback extends NetworkCallback{
        /**
         * Tags which request this callback answers; onResult switches on it and handles only 2.
         */
        private byte requestType;

        public VideoRequestCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onRequestEnd() {

        }

        /**
         * Nothing is done on end or error, so a failed request leaves the view as it was and the
         * next onResumeActive tries again.
         */
        @Override
        public void onRequestError(String errorMsg) {

        }

        /**
         * Results are handled here. A SUCCESS code with null data means
         * no video exists, so the content layout is hidden.
         */
        @Override
        public void onResult(NetworkResultBean networkResult) {
            switch (requestType){
                case 2:
                    // Any other result code is ignored, which leaves preview null, so the play
                    // button keeps showing the wait toast.
                    if(networkResult.getCode() == ErrorCodes.SUCCESS){
                        if(networkResult.getData() != null){
                            // fastjson maps the data string onto ViewPreviewBean fields, and the
                            // cover and file name are drawn right away.
                            preview = JSON.parseObject(networkResult.getData(), ViewPreviewBean.class);
                            showPreview();
                        }else{
                            layoutContent.setVisibility(View.GONE);
                            tvVideoState.setText("您还未上传过视频...");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {

        }
    }

    private void startPlayer(String videoId, String fileName) {
        // The video id and file name reach the player activity under these two extra keys.
        Intent intent = new Intent(context, ActivityPlayTeachingPreviewVideo.class);
        intent.putExtra("intent_video_id", videoId);
        intent.putExtra("intent_video_name", fileName);
        startActivity(intent);
    }

    private void playWithDataWarning(final String videoId, final String fileName) {
        // Example: with the Wi-Fi-only setting on and a mobile connection the check is false, so
        // the dialog appears and only its positive button starts the player; the negative one just
        // closes it.
        if (isMobileNetwork()) {
            startPlayer(videoId, fileName);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle("流量提醒");
            dialogBuilder.setMessage("您正在使用移动网络播放，继续使用将会产生流量费用！");
            dialogBuilder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startPlayer(videoId, fileName);
                }
            });
            dialogBuilder.show();
        }
    }

    // true when playback may start without the data usage warning
    private boolean isMobileNetwork() {
        // True when the Wi-Fi-only setting is off, or when on Wi-Fi; either case skips the dialog.
        return !UserConfig.getInstance(context).isWifiPlayVideo() || NetworkUtils.isWifi();
    }

    /**
     * Callers pass a bundle holding the course under bundle_key_course, which initData reads back.
     */
    public static FragmentCourseSettingVideo newInstance(Bundle bundle) {
        FragmentCourseSettingVideo fragment = new FragmentCourseSettingVideo();
        fragment.setArguments(bundle);
        return fragment;
    }
}
