/*
 * Plays one video courseware item. The CourseWareManagementBean read from the intent supplies the
 * toolbar title. Its course id and item id, together with the user token stored in UserConfig,
 * build the stream URL. The VideoView starts that URL at once, with a stock MediaController for
 * pause and seek.
 */
package cn.valmetia.ui.activity;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.valmetia.R;
import cn.valmetia.bean.CourseWareManagementBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.ui.activity.base.ActivityBase;

/**
 * 课件预览（视频课件，FragmentCourseWareManagement 打开）
 */
public class ActivityCourseWareDetail extends ActivityBase {
    /**
     * Read from "bundle_key_course_ware_detail"; both initToolBar and initView dereference it, so
     * the extra has to be present.
     */
    private CourseWareManagementBean ware;
    private VideoView videoView;

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle(ware.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_ware_detail;
    }

    @Override
    public void initData() {
        ware = (CourseWareManagementBean) getIntent().getSerializableExtra("bundle_key_course_ware_detail");
    }

    @Override
    public void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The URL is built once, from the token stored at this moment; the item id is passed as a
        // string.
        videoView.setVideoURI(Uri.parse(UrlFactory.getInstance().getCoursewareUrl(ware.getCourse_id(),
                String.valueOf(ware.getId()), UserConfig.getInstance(this).getUserToken())));
        // start is called straight away; VideoView prepares the stream itself and begins playing
        // once it is ready.
        videoView.start();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityCourseWareDetail.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }
}
