/*
 * Shows one course announcement, read from a serializable "bundle_key_announcement" extra. It
 * renders the title, the HTML content and who created and last changed it and when. The annotated
 * TextViews are filled by the companion ViewBinder before use. initData must run before initView,
 * because initView reads every field from the announcement it loads. The list, listener and data
 * hooks are left empty because everything comes from the intent.
 */
package cn.valmetia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.bean.CourseAnnouncementBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.base.ActivityBase;

public class ActivityCourseAnnouncementDetail extends ActivityBase {

    /**
     * Package-private rather than private so the binder in the same package can assign it.
     */
    @Bind(R.id.tv_announcement_title)
    TextView tvAnnouncementTitle;

    @Bind(R.id.tv_announcement_content)
    TextView tvAnnouncementContent;

    @Bind(R.id.tv_create_time)
    TextView tvCreateTime;

    @Bind(R.id.tv_end_modify_time)
    TextView tvEndModifyTime;

    @Bind(R.id.tv_create_author)
    TextView tvCreateAuthor;

    @Bind(R.id.tv_modify_author)
    TextView tvModifyAuthor;

    private UserConfig userConfig;
    private CourseAnnouncementBean announcement;

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("查看公告");
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCourseAnnouncementDetail.this.finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_announcement_detail;
    }

    @Override
    public void initData() {
        // Fetched from the singleton accessor with this activity as the context.
        userConfig = UserConfig.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        // If this key is absent, announcement stays null, and initView reads it anyway.
        if (bundle.containsKey("bundle_key_announcement")) {
            announcement = (CourseAnnouncementBean) bundle.getSerializable("bundle_key_announcement");
        }
    }

    @Override
    public void initView() {
        tvAnnouncementTitle.setText(announcement.getTitle());
        // Html.fromHtml turns markup such as paragraph and bold tags into styled text, so tags
        // render instead of showing literally.
        tvAnnouncementContent.setText(Html.fromHtml(announcement.getContent()));
        // Creator and last editor come from separate bean fields, as do the two timestamps below.
        tvCreateAuthor.setText(announcement.getCreated_username());
        tvModifyAuthor.setText(announcement.getUpdated_username());
        tvCreateTime.setText(announcement.getCreated_time());
        tvEndModifyTime.setText(announcement.getUpdated_time());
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
        // Combines the "StudyHub:" prefix with the simple class name, giving
        // "StudyHub:ActivityCourseAnnouncementDetail".
        pageName = "StudyHub:" + ActivityCourseAnnouncementDetail.class.getSimpleName();
    }


}
