/*
 * Composes a new message to a user picked by nickname. A tap on send checks that both fields are
 * filled, then asks ScheduleApi about the name; the message goes out through ForumApi only if that
 * check answers CODE_80006. SendMessageCallback uses type 8 for the name check and 5 for the send.
 * The toName and content fields carry the input from the click through to the second request. A
 * successful send stores a RESULT_OK intent and closes the screen.
 */
package cn.valmetia.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ForumApi;
import cn.valmetia.network.ScheduleApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.util.SystemUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 发消息
 *
 */
public class ActivitySendMessage extends ActivityBase {

    //收件人昵称
    @Bind(R.id.etName)
    EditText etName;
    //内容
    @Bind(R.id.etContent)
    EditText etContent;
    //发送
    @Bind(R.id.btn_send)
    TextView btnSend;

    //收件人的昵称
    private String toName;
    //发送内容
    private String content;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Sets the content box to a height of four lines.
        etContent.setLines(4);
    }

    @Override
    public void initListener() {
        btnSend.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("发消息");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_message;
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivitySendMessage.class.getSimpleName();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                toName = etName.getText().toString();
                content = etContent.getText().toString();
                // validateInput returns an empty string only when both fields are filled, so the
                // name check runs only then.
                String errorMsg = validateInput(toName, content);
                if (TextUtils.isEmpty(errorMsg)) {
                    checkUserExists(toName);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        etName.requestFocus();
        // Focus is requested at once and the keyboard is shown 100 ms later, each time the screen
        // resumes.
        etName.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showKeyboard(etName);
            }
        }, 100);

        // Starts analytics page tracking, which onPause ends with onPageEnd and onPause under the
        // same pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private class SendMessageCallback extends NetworkCallback {
        private byte type;

        public SendMessageCallback(byte type) {
            this.type = type;
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            switch (type) {
                case 5:
                    // On success the screen closes with the changed flag set; CODE_10009 shows a
                    // fixed send-error toast and any other code shows the server's own message.
                    if (resultBean.getCode() == ErrorCodes.CODE_20000) {
                        isRefreshing = true;
                        setDataChangedResult();
                        finish();
                    } else if (resultBean.getCode() == ErrorCodes.CODE_10009) {
                        ToastUtils.showShortToast(resources.getString(R.string.toast_send_msg_error));
                    } else {
                        ToastUtils.showShortToast(resultBean.getMessage());
                    }
                    break;
                case 8:
                    // For the name check, CODE_20000 shows a "recipient does not exist" toast and
                    // stops, CODE_80006 goes on to send, and any other code does nothing.
                    if (resultBean.getCode() == ErrorCodes.CODE_20000) {
                        ToastUtils.showShortToast("收件人不存在");
                    } else if (resultBean.getCode() == ErrorCodes.CODE_80006) {
                        //用户名不重复
                        requestSendMessage(content, UserConfig.getInstance(ActivitySendMessage.this).getUserId(), toName);

                    }
                    break;
            }
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestError(String errorMsg) {
            DialogUtils.hideDialog(loadingDialog);
        }
    }

    /**
     * The name is checked before the content, so if both are empty only the name prompt is
     * returned and shown.
     */
    private String validateInput(String toName, String content) {
        String tips = "";
        if (TextUtils.isEmpty(toName)) {
            tips = "请输入收件人昵称";
        } else if (TextUtils.isEmpty(content)) {
            tips = "请输入消息内容";
        }
        ToastUtils.showShortToast(tips);
        return tips;
    }

    /**
     * 发送消息请求
     *
     * @param content 消息内容
     * @param userId  用户ID
     * @param toName  对方昵称
     */
    private void requestSendMessage(String content, int userId, String toName) {
        // Values pair up by position with content, from_id and to_name: the typed text, the
        // current user's id and the typed nickname.
        ForumApi.getInstance().sendMessage(new SendMessageCallback((byte) 5),
                ParamUtils.copyStrings(new String[]{"content", "from_id", "to_name"}),
                ParamUtils.toStrings(content, userId, toName));

    }

    /**
     * 检测用户是否存在
     *
     * @param username 用户昵称
     */
    private void checkUserExists(String username) {
        // The single username value is wrapped in an Object array so that it lines up with the one
        // key.
        ScheduleApi.getInstance().checkUsername(new SendMessageCallback((byte) 8),
                ParamUtils.copyStrings(new String[]{"username"}), ParamUtils.toStrings(new Object[]{username}));
    }

    /**
     * Its only caller sets isRefreshing to true first, so the result carries
     * intent_key_data_change set to true inside a Bundle.
     */
    private void setDataChangedResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_key_data_change", isRefreshing);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
    }
}
