/*
 * Edits one course announcement. initData takes the bean from the intent, initView fills the two
 * fields, and the save button sends id, title and content to HomeworkApi.updateNotice behind a
 * progress dialog. On CODE_20000, ModifyCallback posts a RefreshEvent with dataChange set and then
 * closes the screen. On any other code it leaves the edits in place and shows the server's
 * message.
 */
package cn.valmetia.ui.activity;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.valmetia.R;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseAnnouncementBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.HomeworkApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;

/**
 * 修改课程公告: edits the announcement passed under "bundle_key_announcement", saves it with
 * notice/update and tells the announcement list through RxBus to reload.
 */
public class ActivityModifyAnnouncement extends ActivityBase {

    /**
     * Read once from the intent. Only its id, title and content are used, and the bean itself is
     * never changed.
     */
    private CourseAnnouncementBean announcement;
    private EditText etTitle;
    private EditText etContent;
    /**
     * Wired in initListener to this activity's onViewClick.
     */
    private Button btnSave;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_announcement:
                saveAnnouncement();
                break;
        }
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("修改公告");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_announcement;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        announcement = (CourseAnnouncementBean) getIntent().getSerializableExtra("bundle_key_announcement");
    }

    @Override
    public void initView() {
        etTitle = (EditText) findViewById(R.id.et_announce_title);
        etContent = (EditText) findViewById(R.id.et_announce_content);
        btnSave = (Button) findViewById(R.id.btn_save_announcement);
        etTitle.setText(announcement.getTitle());
        // The content is stored as HTML; it is shown as styled text and saved back as plain text.
        etContent.setText(Html.fromHtml(announcement.getContent() == null ? "" : announcement.getContent()));
    }

    @Override
    public void initListener() {
        btnSave.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityModifyAnnouncement.class.getSimpleName();
    }

    /**
     * Keys and values pair by position (id, title, content). Both fields are trimmed before
     * sending, and nothing here rejects an empty title or content, so the server's reply decides.
     */
    private void saveAnnouncement() {
        HomeworkApi.getInstance().updateNotice(new ModifyCallback(),
                ParamUtils.copyStrings(new String[]{"id", "title", "content"}),
                ParamUtils.toStrings(announcement.getId(), etTitle.getText().toString().trim(),
                        etContent.getText().toString().trim()));
        // The dialog is shown after the request is queued; onRequestEnd or onRequestError hides
        // it.
        loadingDialog.showMessage(resources.getString(R.string.action_course_setting_save_loading), this);
    }

    private class ModifyCallback extends NetworkCallback {

        @Override
        public void onResult(NetworkResultBean result) {
            // On success the event tells listeners to reload before finish closes the editor; a
            // failure keeps the screen open so the user can save again.
            if (result.getCode() == ErrorCodes.CODE_20000.intValue()) {
                ToastUtils.showLongToast("保存成功");
                RefreshEvent event = new RefreshEvent();
                event.setDataChange(true);
                RxBus.getInstance().post(event);
                finish();
            } else {
                ToastUtils.showShortToast(result.getMessage());
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session hands off to exitToLogin instead of showing a message.
            exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
