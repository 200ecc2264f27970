/*
 * Shows one forum topic, taken from the intent's ForumBean, with a paged list of its replies and a
 * box for replying. loadReplies fetches the inherited pageIndex and pageSize. The scroll listener
 * advances pageIndex when the last row is visible and hasMore is true, and the callback steps it
 * back if that page fails. Tapping a reply lists its sub-replies and can set replyTo, which makes
 * sendReply add replyId. A successful send clears replyTo, reloads from page 1 and sets RESULT_OK
 * with intent_key_data_change.
 */
package cn.valmetia.ui.activity.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.ForumReplyAdapter;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.ForumBean;
import cn.valmetia.bean.ForumReplyBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.NoticeApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.util.DateUtils;
import cn.valmetia.widget.JxEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 话题详情：话题正文和回复列表；点回复可看它下面的回复并回复它，点赞在 ForumReplyAdapter 里
 */
public class ActivityForumDetail extends ActivityBase implements AdapterView.OnItemClickListener {
    /**
     * initView and every request read this, so the intent must carry bundle_key_forum.
     */
    private ForumBean forum;
    private ListView listView;
    private JxEditText contentInput;
    private TextView sendButton;
    /**
     * Backs the list adapter. It is cleared only when page 1 arrives; later pages are appended.
     */
    private ArrayList<ForumReplyBean> replies = new ArrayList<>();
    private ForumReplyAdapter adapter;
    /** 被回复的回复；为 null 时回复话题本身 */
    private ForumReplyBean replyTo;
    /**
     * Taken from CourseUtils.hasMorePages on the latest page. It stays false until the first page
     * arrives, which stops scroll paging before then.
     */
    private boolean hasMore = false;

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("话题详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forum_detail;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        forum = (ForumBean) getIntent().getSerializableExtra("bundle_key_forum");
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
        contentInput = (JxEditText) findViewById(R.id.etContent);
        sendButton = (TextView) findViewById(R.id.btn_send);
        ((TextView) findViewById(R.id.tvTitle)).setText(forum.getTitle());
        ((TextView) findViewById(R.id.tv_forum_sender)).setText(forum.getUserName());
        ((TextView) findViewById(R.id.tv_forum_time)).setText(DateUtils.formatChatTime(forum.getUpdateAt()));
        // Html.fromHtml renders the content's markup. With null content the body view is left as
        // the layout sets it.
        if (forum.getContent() != null) {
            ((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(forum.getContent()));
        }
        contentInput.setEditHint("写回复");
    }

    @Override
    public void initListener() {
        sendButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE && hasMore
                        && view.getLastVisiblePosition() == replies.size() - 1) {
                    pageIndex++;
                    loadReplies();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
            }
        });
    }

    @Override
    public void initAdapter() {
        adapter = new ForumReplyAdapter(this, replies, (byte) 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindData() {
        loadReplies();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityForumDetail.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String content = contentInput.getText().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入回复内容");
                } else {
                    sendReply(content);
                }
                break;
        }
    }

    /**
     * 点回复：弹出它下面的回复，可选择回复它
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sub-replies are copied into a new list, so the dialog's adapter (type 2) never holds
        // the reply's own list. A null list gives an empty dialog.
        final ForumReplyBean reply = replies.get(position);
        ArrayList<ForumReplyBean> subReplies = new ArrayList<>();
        if (reply.getForumReplyList() != null) {
            subReplies.addAll(reply.getForumReplyList());
        }
        new AlertDialog.Builder(this)
                .setAdapter(new ForumReplyAdapter(this, subReplies, (byte) 2), null)
                .setPositiveButton("回复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen reply is kept until a send succeeds, and the hint shows whom
                        // the next send answers.
                        replyTo = reply;
                        contentInput.setEditHint("回复 " + reply.getUserName());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void loadReplies() {
        // The request uses the current pageIndex, so callers set pageIndex before calling this.
        NoticeApi.getInstance().getReplyPageList(new ForumDetailCallback((byte) 1),
                ParamUtils.copyStrings("page", "pageSize", "topicId"),
                ParamUtils.toStrings(pageIndex, pageSize, forum.getId()));
    }

    private void sendReply(String content) {
        // Without replyTo the reply goes to the topic itself. With it, replyId names the reply
        // being answered.
        if (replyTo == null) {
            NoticeApi.getInstance().addReply(new ForumDetailCallback((byte) 2),
                    ParamUtils.copyStrings("topicId", "content"),
                    ParamUtils.toStrings(forum.getId(), content));
        } else {
            NoticeApi.getInstance().addReply(new ForumDetailCallback((byte) 2),
                    ParamUtils.copyStrings("topicId", "replyId", "content"),
                    ParamUtils.toStrings(forum.getId(), replyTo.getId(), content));
        }
        loadingDialog.showMessage("发表回复中...", this);
    }

    private class ForumDetailCallback extends NetworkCallback {

        // 1 回复列表，2 发表回复
        private byte requestType;

        public ForumDetailCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            DialogUtils.hideDialog(loadingDialog);
            // When a list load fails, pageIndex steps back (never below 1) so the next scroll
            // retries the same page. A failed send shows the server message instead.
            if (result.getCode() != ErrorCodes.SUCCESS_CODE) {
                if (requestType != 1) {
                    ToastUtils.showShortToast(result.getMessage());
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
                return;
            }
            switch (requestType) {
                case 1:
                    // Page 1 replaces the list and later pages append to it.
                    // CourseUtils.getDisplayReplys turns datalist into the rows shown.
                    if (pageIndex == 1) {
                        replies.clear();
                    }
                    JSONObject json = JSON.parseObject(result.getData());
                    replies.addAll(CourseUtils.getDisplayReplys(json.getJSONArray("datalist")));
                    hasMore = CourseUtils.hasMorePages(json);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Resets the input and the reply target, so the next send goes to the topic
                    // again.
                    contentInput.setText("");
                    contentInput.setEditHint("写回复");
                    replyTo = null;
                    // Reloads from page 1 so the new reply appears; this reload shows no progress
                    // dialog.
                    pageIndex = 1;
                    loadReplies();
                    // Tells the opener that the topic's data changed, even if the user leaves
                    // later without sending again.
                    Intent data = new Intent();
                    data.putExtra("intent_key_data_change", true);
                    setResult(RESULT_OK, data);
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void logError(String errorMessage) {
            // Sends logged errors on through onRequestError, so the dialog is hidden and a failed
            // page step is undone there too.
            super.logError(errorMessage);
            onRequestError(errorMessage);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
            // Only a list load past page 1 is rolled back; a failed send leaves pageIndex as it
            // is.
            if (requestType == 1 && pageIndex > 1) {
                pageIndex--;
            }
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
