/*
 * Shows the message thread with one correspondent and lets the user copy, delete and send messages
 * in it. Every server call goes through ForumApi with a MessageDetailCallback whose byte type
 * picks the branch in onResult: 2 loads the list, 4 deletes and 5 sends. A load swaps in a new
 * messages list and hands it to the adapter. A delete or send that succeeds sets isRefreshing,
 * stores a RESULT_OK intent for the caller and reloads the thread. The message bean read in
 * initData feeds the toolbar title and the list and send parameters.
 */
package cn.valmetia.ui.activity.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.ChatAdapter;
import cn.valmetia.config.UserConfig;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.MessageBean;
import cn.valmetia.bean.MessageDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ForumApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.util.SystemUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 消息聊天详情页面
 *
 */
public class ActivityMessageDetail extends ActivityBase
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {

    /**
     * Its swipe gesture calls onRefresh, and startRefreshing and stopRefreshing switch its spinner
     * and its enabled state.
     */
    private SwipeRefreshLayout refreshLayout;
    private ListView listView; //列表视图
    private EditText replyInput; //回复输入框
    private TextView sendButton; //发送按钮

    /**
     * The conversation this screen shows: its from_id and to_id select the thread, its from_id is
     * also sent with each reply, and its from_username titles the toolbar.
     */
    private MessageBean message;

    private ArrayList<MessageDetailBean> messages; //消息详情列表
    private ChatAdapter adapter; //消息详情适配器

    private boolean refreshing = false;
    /**
     * Nothing in this class changes currentPage or pageSize, so each load asks for page 1 with 20
     * entries, and a refresh reloads that same first page.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    @Override
    public void initData() {
        // Starts empty so the adapter built in initAdapter has a non-null list before the first load
        // returns.
        messages = new ArrayList<MessageDetailBean>();

        if (getIntent() != null) {
            // May stay null when no intent extra is given; initToolBar and requestMessages read it
            // without a check.
            message = (MessageBean) getIntent().getSerializableExtra("intent_key_message_bean");
        }
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);

        listView = (ListView) findViewById(R.id.listview);
        replyInput = (EditText) findViewById(R.id.et_forum_reply);
        sendButton = (TextView) findViewById(R.id.btn_forum_reply_send);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(itemClickListener);

        sendButton.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
        // The adapter starts with the empty list from initData; later loads replace the messages
        // reference, so refreshAdapter passes the new list in through setItems.
        adapter = new ChatAdapter(this, messages);
        listView.setAdapter(adapter);
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle(message.getFrom_username());
        //返回前一个页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void bindData() {
        loadMessages();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityMessageDetail.class.getSimpleName();
    }

    @Override
    public void onRefresh() {
        // The swipe layout stays disabled from here until hideLoading runs on request end or
        // error, which blocks a second pull while this load is still running.
        startRefreshing(refreshLayout);
        refreshing = true;
        loadMessages();
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's messages list directly, so it relies on the adapter
        // holding that same list, as refreshAdapter keeps it.
        final MessageDetailBean detail = messages.get(position);

        DialogUtils.createChoiceDialogNoTitle(this, getResources().getStringArray(R.array.message_list_options),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the option picked from message_list_options: 0
                        // copies the message text and 1 deletes it as the logged-in user; any
                        // other index does nothing.
                        switch (which) {
                            case 0:
                                SystemUtils.copyToClipboard(detail.getContent());
                                break;
                            case 1:
                                requestDeleteMessage(UserConfig.getInstance(ActivityMessageDetail.this).getUserId(), detail);
                                break;
                        }
                    }
                }).show();

        // Returning true consumes the long press, so the ListView does not also deliver an item
        // click for it.
        return true;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forum_reply_send:
                String content = replyInput.getText().toString();
                // Only an empty string is rejected; content made only of spaces passes the check
                // and is sent.
                if (content.length() != 0) {
                    MobclickAgent.onEvent(ActivityMessageDetail.this, CountEvents.myMessageDetailSendMessage);
                    requestSendMessage(content, UserConfig.getInstance(this).getUserId());
                } else {
                    ToastUtils.showShortToast("请输入评论内容");
                }
                break;
        }
    }

    /**
     * 其他点击事件监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A short tap only records an analytics event and opens nothing.
            MobclickAgent.onEvent(ActivityMessageDetail.this, CountEvents.myMessageDetailReadMessage);
        }
    };

    //关闭加载框并结束刷新状态
    private void hideLoading() {
        DialogUtils.hideDialog(loadingDialog);
        stopRefreshing(refreshLayout);
    }

    /**
     * Runs after a send succeeds: it marks the data as changed for the calling screen, clears the
     * input, hides the keyboard and reloads so the new message shows up.
     */
    private void onMessageSent() {
        isRefreshing = true;
        setChangedResult();
        replyInput.setText("");

        SystemUtils.hideKeyboard(replyInput);
        loadMessages();
    }

    private void loadMessages() {
        requestMessages(UserConfig.getInstance(this).getUserId());
    }

    /**
     * Passes the current list reference each time, because a successful load replaces messages
     * with a new list rather than filling the old one.
     */
    private void refreshAdapter() {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both helpers accept null so they are harmless if called before initView has found the
     * layout.
     */
    protected void stopRefreshing(SwipeRefreshLayout swipeLayout) {
        // setEnabled(true) undoes the disable done in startRefreshing, so the user can pull to
        // refresh again.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }
    }

    protected void startRefreshing(SwipeRefreshLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
            swipeLayout.setEnabled(false);
        }
    }

    /**
     * Each caller sets isRefreshing to true just before this, so the calling screen gets RESULT_OK
     * with intent_key_message_change set to true.
     */
    private void setChangedResult() {
        Intent intent = new Intent();
        intent.putExtra("intent_key_message_change", isRefreshing);
        setResult(Activity.RESULT_OK, intent);
    }

    private class MessageDetailCallback extends NetworkCallback {

        /**
         * Set to 2, 4 or 5 by the request that creates the callback; with any other value onResult
         * matches no case and does nothing.
         */
        private byte type;

        public MessageDetailCallback(byte type) {
            this.type = type;
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            switch (type) {
                case 2:
                    // CODE_20000 with a non-empty body means the data holds an object whose
                    // datalist field is the array of messages; a success with an empty body leaves
                    // the list as it was.
                    if (resultBean.getCode() == ErrorCodes.CODE_20000) {
                        if (!TextUtils.isEmpty(resultBean.getData())) {
                            //后台返回的数据是嵌套的json数据格式
                            JSONObject jsonObject = JSON.parseObject(resultBean.getData());
                            messages = (ArrayList<MessageDetailBean>) JSON.parseArray(jsonObject.getString("datalist"), MessageDetailBean.class);
                            // The parsed list goes through CourseUtils.markFromMe with the current
                            // user's id before the adapter sees it.
                            messages = CourseUtils.markFromMe(messages, UserConfig.getInstance(ActivityMessageDetail.this).getUserId());
                            refreshAdapter();
                        }
                    } else if (resultBean.getCode() == ErrorCodes.CODE_10009) {
                        ToastUtils.showShortToast(resources.getString(R.string.toast_no_message_data));
                        messages.clear();
                        refreshAdapter();
                    }
                    break;
                case 4:
                    // After a successful delete the whole list is reloaded instead of the one item
                    // being removed locally.
                    if (resultBean.getCode() == ErrorCodes.CODE_20000) {
                        isRefreshing = true;
                        setChangedResult();
                        loadMessages();
                        ToastUtils.showShortToast("删除成功");
                    } else if (resultBean.getCode() == ErrorCodes.CODE_10009) {
                        ToastUtils.showShortToast(resources.getString(R.string.toast_delete_msg_error));
                    }
                    break;
                case 5:
                    if (resultBean.getCode() == ErrorCodes.CODE_20000) {
                        // Only CODE_20000 runs onMessageSent; on CODE_10009 the typed text stays
                        // in the input box with an error toast.
                        onMessageSent();
                    } else if (resultBean.getCode() == ErrorCodes.CODE_10009) {
                        ToastUtils.showShortToast(resources.getString(R.string.toast_send_msg_error));
                    }
                    break;
            }
        }

        @Override
        public void onRequestEnd() {
            // The end and error paths both close the loading dialog and stop the spinner, so
            // neither one leaves the swipe layout disabled.
            hideLoading();
        }

        @Override
        public void onRequestError(String errorMsg) {
            hideLoading();
        }
    }

    /**
     * 获取列表详情
     *
     * @param userId 用户ID
     */
    private void requestMessages(int userId) {
        // Keys and values pair up by position: userid, then from_id and to_id from the
        // conversation bean, then current and page_size.
        ForumApi.getInstance().listMessages(new MessageDetailCallback((byte) 2),
                ParamUtils.copyStrings(new String[]{"userid", "from_id", "to_id", "current", "page_size"}),
                ParamUtils.toStrings(userId, message.getFrom_id(), message.getTo_id(), currentPage, pageSize));
    }

    /**
     * 删除消息
     *
     * @param userId 用户ID
     * @param detail 消息详情
     */
    private void requestDeleteMessage(int userId, MessageDetailBean detail) {
        // The message to delete is named by its own from_id, to_id and msg_id, together with the
        // acting user's id.
        ForumApi.getInstance().deleteMessage(new MessageDetailCallback((byte) 4),
                ParamUtils.copyStrings(new String[]{"userid", "from_id", "to_id", "msg_id"}),
                ParamUtils.toStrings(userId, detail.getFrom_id(), detail.getTo_id(), detail.getMsg_id()));
    }

    /**
     * 发送消息详情
     *
     * @param content 消息内容
     * @param userId  用户ID
     */
    private void requestSendMessage(String content, int userId) {
        // The three values pair up by position with content, from_id and to_name: the typed text,
        // the current user's id and the conversation bean's from_id.
        ForumApi.getInstance().sendMessage(new MessageDetailCallback((byte) 5),
                ParamUtils.copyStrings(new String[]{"content", "from_id", "to_name"}),
                ParamUtils.toStrings(content, userId, message.getFrom_id()));

    }
}
