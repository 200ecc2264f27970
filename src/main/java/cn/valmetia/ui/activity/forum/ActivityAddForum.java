/*
 * Posts a new topic with a title and body for the object id and type passed in the intent. The
 * send button trims and checks both fields, calls addTopic with four named parameters and shows a
 * progress dialog. AddForumCallback hides the dialog. On success it returns RESULT_OK with
 * intent_key_data_change set to true and closes; on failure it shows the server message and keeps
 * what was typed.
 */
package cn.valmetia.ui.activity.forum;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.NoticeApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxEditText;
import cn.valmetia.widget.JxEditTextMulti;

/**
 * 发帖（FragmentForum 打开，成功后返回 RESULT_OK）
 */
public class ActivityAddForum extends ActivityBase {
    private JxEditText titleInput;
    private JxEditTextMulti contentInput;
    private TextView sendButton;
    /**
     * -1 when the caller passes no intent_key_object_id; the value is sent as it is.
     */
    private int objectId;
    /**
     * 0 when intent_key_object_type is missing.
     */
    private int objectType;

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("发帖");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_forum;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        objectId = getIntent().getIntExtra("intent_key_object_id", -1);
        objectType = getIntent().getIntExtra("intent_key_object_type", 0);
    }

    @Override
    public void initView() {
        titleInput = (JxEditText) findViewById(R.id.etTitle);
        contentInput = (JxEditTextMulti) findViewById(R.id.etContent);
        sendButton = (TextView) findViewById(R.id.btn_send);
        titleInput.setEditHint("请输入标题");
        contentInput.setEditHint("请输入内容");
        // The content box shows eight lines.
        contentInput.setLines(8);
    }

    @Override
    public void initListener() {
        sendButton.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityAddForum.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Both fields are trimmed, so input that is only spaces counts as empty. The title
                // is checked before the content, and only the first empty field is reported.
                String title = titleInput.getText().trim();
                String content = contentInput.getText().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShortToast("请输入帖子标题");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入帖子内容");
                } else {
                    // Names and values are paired by position: objectId, objectType, title,
                    // content.
                    NoticeApi.getInstance().addTopic(new AddForumCallback(),
                            ParamUtils.copyStrings("objectId", "objectType", "title", "content"),
                            ParamUtils.toStrings(objectId, objectType, title, content));
                    loadingDialog.showMessage("发帖中...", this);
                }
                break;
        }
    }

    private class AddForumCallback extends NetworkCallback {

        @Override
        public void onResult(NetworkResultBean result) {
            DialogUtils.hideDialog(loadingDialog);
            // On success the result Intent carries intent_key_data_change true and the screen
            // finishes. Any other code keeps the screen open with the inputs as they were.
            if (result.getCode() == ErrorCodes.SUCCESS_CODE) {
                Intent data = new Intent();
                data.putExtra("intent_key_data_change", true);
                setResult(RESULT_OK, data);
                finish();
            } else {
                ToastUtils.showShortToast(result.getMessage());
            }
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onRequestError(String errorMessage) {
            // The dialog is hidden on every outcome: result, error and request end.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
