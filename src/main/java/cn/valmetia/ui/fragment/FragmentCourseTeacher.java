/*
 * Shows the teacher for a course: the college and teacher names come from the course detail passed
 * in the fragment arguments, and the introduction and avatar come from a teacher-info request.
 * onResumeActive sends that request only while mTeacherBean is still null; the shared listener
 * parses the reply and fills the views through bindTeacher. Later resumes rebind from the stored
 * bean without a network call. A progress dialog is shown for each request and dismissed by
 * onResponse, onErrorResponse and onServerError, while a session timeout goes to login instead.
 */
package cn.valmetia.ui.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworklResultBean;
import cn.valmetia.bean.TeacherBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.interf.business.CommonListener;
import cn.valmetia.interf.business.LoadingListener;
import cn.valmetia.protocol.ProtocolPicture;
import cn.valmetia.protocol.ProtocolTeacher;
import cn.valmetia.protocol.base.ResponseCode;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.JxProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.viewutils.UtilJxDialog;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class FragmentCourseTeacher extends FragmentBase {
    /**
     * Built once in initData with memory and disk caching, EXIF orientation, exact scaling,
     * RGB_565 bitmaps (2 bytes per pixel instead of 4 for ARGB_8888) and an 800 ms fade-in.
     */
    private DisplayImageOptions options;
    // data
    private CourseDetailBean mCourseDetailBean;
    /**
     * Null until a successful teacher-info response arrives, and onResumeActive uses that null to
     * decide between fetching and rebinding.
     */
    private TeacherBean mTeacherBean;
    // progressDialog
    private JxProgressDialog mDialogProgress;
    private TextView tvCollegeName;
    private TextView tvTeacherIntro;
    private TextView tvTeacherName;
    private ImageView ivAvatar;

    private CommonListener listener = new CommonListener() {

        @Override
        public void onSessionOutOfDate() {
            // An expired session opens login and finishes the host activity; the progress dialog
            // is not dismissed on this path.
            gotoLogin();
            getActivity().finish();
        }

        @Override
        public void onResponse(NetworklResultBean result, byte id) {
            UtilJxDialog.dismissJxProgressDialog(mDialogProgress);
            // Only response id 1 is parsed; any other id just dismisses the dialog.
            switch (id) {
                case 1:
                    // Both a success code and non-empty data are needed; otherwise mTeacherBean
                    // stays null, so the next resume sends the request again.
                    if (result.getCode() == ResponseCode.RESPONSE_SUCCESS && !TextUtils.isEmpty(result.getData())) {
                        mTeacherBean = JSON.parseObject(result.getData(), TeacherBean.class);
                        bindTeacher();
                    }
                    if (!TextUtils.isEmpty(result.getMessage())) {
                    }
                    break;
            }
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
    public void initData() {
        mDialogProgress = new JxProgressDialog(context);
        if (getArguments() != null) {
            // bindData and onResumeActive dereference this bean, so the fragment must be created
            // with arguments holding it under this exact key.
            mCourseDetailBean = (CourseDetailBean) (getArguments().getSerializable("com.jx.action.course_detail"));
        }
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(800)).build();
    }

    @Override
    public void initView() {
        tvCollegeName = (TextView) contentView.findViewById(R.id.tv_college_name);
        tvTeacherIntro = (TextView) contentView.findViewById(R.id.tv_teacher_intro);
        tvTeacherName = (TextView) contentView.findViewById(R.id.tv_teacher_name);
        ivAvatar = (ImageView) contentView.findViewById(R.id.ivAvatar);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        // Both names come from the passed course detail, so they show without waiting for the
        // network.
        tvCollegeName.setText(mCourseDetailBean.getCollege_name());
        tvTeacherName.setText(mCourseDetailBean.getTeacher_name());
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseTeacher.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // First resume: bean null, request sent, reply stored. Second resume: bean set, so
        // bindTeacher redraws from memory and no request goes out.
        if (mTeacherBean == null) {
            sendRequestGetTeacherInfo(mCourseDetailBean.getTeacher_id());
        } else {
            bindTeacher();
        }
    }

    private void bindTeacher() {
        tvTeacherIntro.setText(mTeacherBean.getIntroduction());
        // The avatar URL is built from the teacher's user id, a size of 56 and the current user
        // token, which is read fresh on each bind.
        String picUrl = ProtocolPicture.getInstance().getTeacherPic(mTeacherBean.getUserId(), 56,
                UserConfigManager.getInstance(context).getUserToken());
        ImageLoader.getInstance().displayImage(picUrl, ivAvatar, options, new LoadingListener(context));
    }

    public void sendRequestGetTeacherInfo(int id) {
        // The same listener fills both callback parameters; the dialog is shown after sending, and
        // its show call requires the host activity to be an ActivityBase.
        ProtocolTeacher.getInstance().sendRequestGetTeacherInfo(id, listener, listener);
        mDialogProgress.show(resources.getString(R.string.loading_get_teacher_info), (ActivityBase) getActivity());
    }

    @Override
    public void onViewClick(View v) {
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_course_teacher;
    }
}
