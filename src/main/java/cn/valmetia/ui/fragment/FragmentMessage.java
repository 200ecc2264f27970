/*
 * Lists the user's conversations from ForumApi in a swipe-to-refresh list, and a long press offers
 * to copy a conversation's latest message or delete it. Every load goes through loadMessages: it
 * clears the cached messages when needRefresh is set, requests the list only when the cache is
 * empty and the stored user id is non-zero, and otherwise just redraws. A MessageRequestCallback
 * tagged 1 replaces messages with the parsed reply and calls showMessages, which chooses between
 * the list and the empty view. A callback tagged 3 reloads the list after a successful delete.
 * Taps open the detail screen, at most one per two seconds.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valmetia.R;
import cn.valmetia.adapter.MessageAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.MessageBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ForumApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.message.ActivityMessageDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentMessage extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemLongClickListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private JxEmptyView emptyView;
    private ArrayList<MessageBean> messages;
    private MessageAdapter messageAdapter;
    private UserConfig userConfig;
    /**
     * A one-shot flag that makes the next loadMessages call drop the cached list; loadMessages
     * resets it at once.
     */
    private boolean needRefresh = false;
    /**
     * Nothing in this class changes page, so every list request asks for the first pageSize
     * conversations.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Closes both the dialog and the swipe indicator, because a request may have shown either one.
     */
    private void stopLoading() {
        DialogUtils.hideDialog(loadingDialog);
        stopRefresh(refreshLayout);
    }

    @Override
    public void onViewClick(View v) {
        switch(v.getId()) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void initData() {
        messages = new ArrayList<>();
        loadingDialog = new ProgressDialog(context);
        userConfig = UserConfig.getInstance(context);
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        listView = (ListView) contentView.findViewById(R.id.listview);
        emptyView = (JxEmptyView) contentView.findViewById(R.id.jxEmptyView);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // A user id of 0 hides the list and shows the empty view. loadMessages uses the same check
        // to skip the request.
        if (userConfig.getUserId() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemLongClickListener(this);
        // The empty view reports clicks to this fragment, but onViewClick handles no ids.
        emptyView.setOnEmptyClickListener(this);
    }

    @Override
    public void initAdapter() {
        messageAdapter = new MessageAdapter(context, messages);
        listView.setAdapter(messageAdapter);

        // item clicks, throttled to one per two seconds
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Integer>() {

            @Override
            public void call(Integer position) {
                MobclickAgent.onEvent(context, CountEvents.myMessageItemClick);
                // Reads the messages field at click time, so after onResult replaces the list,
                // taps index the new one.
                MessageBean message = messages.get(position);
                openMessageDetail(message);
            }

        });
    }

    @Override
    public void bindData() {
        loadMessages();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentMessage.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
        // Runs on every resume, so a change to the stored user id since the last visit toggles the
        // list and the empty view.
        updateEmptyState();
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Unlike onRefresh, this starts no swipe indicator, so requestMessageList shows the dialog
     * instead.
     */
    public void reloadMessages() {
        needRefresh = true;
        loadMessages();
    }

    private void loadMessages() {
        if (needRefresh) {
            messages.clear();
            needRefresh = false;
        }
        // Example: with 5 cached messages and no refresh pending, only showMessages runs and
        // nothing is requested. After a refresh, the cache is cleared, so a request is sent when
        // the user id is non-zero.
        if (messages.size() == 0) {
            if (userConfig.getUserId() != 0) {
                requestMessageList(userConfig.getUserId());
            }
        } else {
            showMessages();
        }
    }

    private class MessageRequestCallback extends NetworkCallback {

        private byte requestType;

        public MessageRequestCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onRequestEnd() {
            stopLoading();
        }

        @Override
        public void onRequestError(String error) {
            stopLoading();
        }

        @Override
        public void onResult(NetworkResultBean result) {

            // Tag 1 is a list request from requestMessageList, and tag 3 is a delete from
            // deleteMessage.
            switch(requestType) {
                case 1 :
                    if (result.getCode() == ErrorCodes.OK.intValue()) {
                        if (!TextUtils.isEmpty(result.getData())) {
                            JSONObject jsonObj = JSON.parseObject(result.getData());
                            // The parsed list replaces the field instead of filling it, and
                            // showMessages hands the new reference to the adapter.
                            messages = (ArrayList<MessageBean>) JSON.parseArray(jsonObj.getString("datalist"), MessageBean.class);
                            showMessages();
                        }
                    } else if (result.getCode() == ErrorCodes.CODE_10009.intValue()) {
                        // Codes 10009 and 20003 redraw whatever is cached, which after a refresh
                        // is the cleared, empty list, so the empty view appears; 10009 also shows
                        // a toast.
                        ToastUtils.showShortToast(resources.getString(R.string.toast_no_message_data));
                        showMessages();
                    } else if (result.getCode() == ErrorCodes.CODE_20003.intValue()) {
                        showMessages();
                    }
                    break;
                case 3 :
                    if (result.getCode() == ErrorCodes.OK.intValue()) {
                        // A successful delete triggers a full reload so the list matches the
                        // server.
                        reloadMessages();
                    }
                    break;
            }

        }

        @Override
        public void onSessionOutOfDate() {
            ((ActivityBase)getActivity()).exitToLogin();
        }

    }

    private void requestMessageList(int userId) {
        ForumApi.getInstance().listConversations(new MessageRequestCallback((byte) 1),
                ParamUtils.copyStrings(new String[]{"userid", "current", "page_size"}),
                ParamUtils.toStrings(userId, page, pageSize));
        // During a swipe refresh the layout already shows progress, so the dialog is shown only
        // for other loads.
        if (!refreshLayout.isRefreshing()) {
            loadingDialog.showMessage(resources.getString(R.string.loading_get_messageinfo), (ActivityBase) getActivity());
        }
    }

    private void deleteMessage(MessageBean message, int userId) {
        // The conversation is identified by the user id together with the message's from and to
        // ids; the reply is handled under tag 3.
        ForumApi.getInstance().deleteConversation(new MessageRequestCallback((byte) 3),
                ParamUtils.copyStrings(new String[]{"userid", "from_id", "to_id"}),
                ParamUtils.toStrings(userId, message.getFrom_id(), message.getTo_id()));
    }

    private void showMessages() {
        if (messages.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The empty view's button is hidden here, so the empty state shows text only.
            emptyView.setButtonVisiable(false);
            emptyView.setEmptyWords("暂无消息信息");
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter must get the current list, because onResult reassigns messages.
            messageAdapter.setItems(messages);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The indicator starts before the load, and stopLoading stops it when the callback ends or
        // fails.
        startRefresh(refreshLayout);
        needRefresh = true;
        loadMessages();
    }

    public static FragmentMessage newInstance() {
        FragmentMessage fragment = new FragmentMessage();
        return fragment;
    }

    private void openMessageDetail(MessageBean message) {
        Intent intent = new Intent(context, ActivityMessageDetail.class);
        intent.putExtra("intent_key_message_bean", message);
        // The result goes through the host activity with code 4098, not through this fragment.
        activity.startActivityForResult(intent, 4098);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MessageBean message = messages.get(position);
        DialogUtils.createChoiceDialogNoTitle(
                getActivity(),
                getResources().getStringArray(R.array.message_list_options),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 copies the latest message text to the clipboard, and choice 1
                        // sends a delete for this conversation. Any other index does nothing.
                        switch (which) {
                            case 0:
                                SystemUtils.copyToClipboard(message.getLatest_msg_content());
                                break;
                            case 1:
                                deleteMessage(message, userConfig.getUserId());
                                break;
                        }
                    }
                }
        ).show();
        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }

}
