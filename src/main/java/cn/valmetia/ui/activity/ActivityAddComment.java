/*
 * Lets the user write a comment on one object and send it to the server. The object id comes from
 * the launching intent's extras. A tap on the send button reads the text and checks that it is not
 * empty, then calls CoursewareApi.createComment and shows the shared loadingDialog.
 * CommentSendCallback hides that dialog when the request ends or fails. On success it posts a
 * RefreshEvent on RxBus and closes the screen; an expired session sends the user to login.
 */
package cn.valmetia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.rxbus.RefreshEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.CoursewareApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxEditTextMulti;

import com.umeng.analytics.MobclickAgent;

/**
 * 发表评论界面
 */
public class ActivityAddComment extends ActivityBase {
    private JxEditTextMulti contentInput;
    private TextView sendButton;
    private String content;
    /**
     * Stays 0 when the intent has no extras bundle, and becomes -1 when the bundle lacks the key;
     * either value is still sent as "videoId".
     */
    private int objectId;

    @Override
    public void initToolBar() {
        //默认为布局文件的activity_add_comment.xml
        //android.support包中的Toolbar可单独使用，只需要将它添加到布局文件中即可
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("发评论");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    public void initData() {
        // sendComment shows this dialog and both callback paths hide it, so it must exist before
        // the first send.
        loadingDialog = new ProgressDialog(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            objectId = bundle.getInt("intent_key_object_id", -1);
        }
    }

    @Override
    public void initView() {
        contentInput = (JxEditTextMulti) findViewById(R.id.etContent);
        sendButton = (TextView) findViewById(R.id.btn_send);
        contentInput.setEditHint("请输入内容");
        // Gives the multi-line editor four visible lines.
        contentInput.setLines(4);
    }

    @Override
    public void initListener() {
        // The click listener is attached on every resume, so the send button only works once
        // initListener has run.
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
        pageName = "ValmeTia:" + ActivityAddComment.class.getSimpleName();
    }



    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The text is kept in a field as well as passed on, so it is the last value the
                // user tried to send.
                content = contentInput.getText().toString();
                // checkContent returns an empty string for valid input, so an empty result means
                // send. For example, blank input returns "请输入帖子内容" and nothing is sent.
                if (TextUtils.isEmpty(checkContent(content))) {
                    sendComment(objectId, content);
                }
                break;
        }
    }

    /**
     * 评论刷新
     */
    private void postRefreshEvent() {
        RefreshEvent event = new RefreshEvent();
        event.setDataChange(true);
        // Subscribers to RefreshEvent on the bus get dataChange set to true, which lets them
        // reload their comment lists.
        RxBus.getInstance().post(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentInput.getEt().requestFocus();
        // The keyboard is requested 100 ms after focus is asked for, through the edit text's own
        // message queue, not in the same call.
        contentInput.getEt().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showKeyboard(contentInput.getEt());
            }
        }, 100);
        MobclickAgent.onPageStart(this.pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 检测帖子内容
     */
    private String checkContent(String message) {
        String errorMsg = "";
        if (TextUtils.isEmpty(message)) {
            errorMsg = "请输入帖子内容";
        }
        // The toast call is made in both cases; with valid input it receives the empty string.
        ToastUtils.showShortToast(errorMsg);
        return errorMsg;
    }

    /**
     * 发表评论
     */
    private void sendComment(int videoId, String content) {
        // Request type 1 selects the comment branch in CommentSendCallback.onResult. The key
        // list "videoId", "content" must stay in the same order as the values after it.
        CoursewareApi.getInstance().createComment(new CommentSendCallback((byte) 1), ParamUtils.copyStrings("videoId", "content"),
                ParamUtils.toStrings(videoId, content));
        // Progress text shown while the comment request is in flight.
        loadingDialog.showMessage("发表评论中...", this);
    }

    private class CommentSendCallback extends NetworkCallback {
        /**
         * Chooses the branch in onResult; this screen only creates the callback with 1.
         */
        private byte requestType;

        public CommentSendCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onRequestError(String msg) {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestEnd() {
            // The dialog is hidden when the request ends. sendComment shows it after the request
            // call, so it stays visible until a result or error arrives.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onResult(NetworkResultBean res) {
            switch (requestType) {
                case 1:
                    // Only the success code and CODE_10009 are handled; any other code leaves the
                    // screen open with the dialog hidden and no message.
                    if (res.getCode() == ErrorCodes.SUCCESS_CODE) {
                        postRefreshEvent();
                        // The refresh event goes out before the screen closes, so listeners learn
                        // of the new comment even though this activity is gone.
                        finish();
                    } else if (res.getCode() == ErrorCodes.CODE_10009) {
                        ToastUtils.showShortToast(resources.getString(R.string.toast_no_message_data));
                    }
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // exitToLogin comes from ActivityBase and handles an expired login for this request.
            exitToLogin();
        }
    }

}
