/*
 * Shows one note passed in the intent, its like and favourite counts, and a paged list of
 * comments, and lets the user post a comment or reply to one. Every request goes through a
 * NoteDetailCallback tagged with a request type, and its onResult dispatches on that tag. The
 * state shared between the screen and the callbacks is the note bean, the comments list that backs
 * the adapter, the inherited pageIndex and pageSize, hasMore and replyTo. Scrolling to the bottom
 * asks for the next page, and a failed page load moves back one page. Any successful comment, like
 * or favourite sets a data-changed result for the screen that opened this one.
 */
package cn.valmetia.ui.activity.note;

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
import cn.valmetia.adapter.NoteReplyAdapter;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.NoteCommentBean;
import cn.valmetia.bean.NoteDetailBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.MessageApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.util.DateUtils;
import cn.valmetia.widget.JxEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 笔记详情：笔记正文、赞、收藏、评论列表；点评论可看它的回复并回复它
 */
public class ActivityNoteDetail extends ActivityBase implements AdapterView.OnItemClickListener {
    /**
     * Must come in the intent: initView reads it without a null check, and like, favourite and
     * comment requests take its note id from it.
     */
    private NoteDetailBean note;
    private TextView zanView;
    private TextView favView;
    private ListView listView;
    private JxEditText contentInput;
    private TextView sendButton;
    /**
     * The same list object is handed to the adapter. It is only changed in place (clear, addAll),
     * so notifyDataSetChanged shows the changes, and it must never be replaced.
     */
    private ArrayList<NoteCommentBean> comments = new ArrayList<>();
    private NoteReplyAdapter adapter;
    /** 被回复的评论；为 null 时评论笔记本身 */
    private NoteCommentBean replyTo;
    /**
     * Stays false until a page reports more data, so scrolling cannot request page 2 before page 1
     * has loaded.
     */
    private boolean hasMore = false;
    private int userId;

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("笔记详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        // Deserialized from the intent. If the extra is missing this is null, and initView fails
        // on its first access.
        note = (NoteDetailBean) getIntent().getSerializableExtra("bundle_key_note");
        userId = UserConfig.getInstance(this).getUserId();
    }

    @Override
    public void initView() {
        zanView = (TextView) findViewById(R.id.tv_note_zan);
        favView = (TextView) findViewById(R.id.tv_note_like);
        listView = (ListView) findViewById(R.id.listview);
        contentInput = (JxEditText) findViewById(R.id.etContent);
        sendButton = (TextView) findViewById(R.id.btn_send);
        ((TextView) findViewById(R.id.tvTitle)).setText(note.getTitle());
        ((TextView) findViewById(R.id.tv_note_sender)).setText(note.getUsername());
        ((TextView) findViewById(R.id.tv_note_time)).setText(DateUtils.formatRelativeTime(note.getUpdated_time()));
        // Content is optional. When present it is rendered as HTML markup rather than shown as
        // plain text.
        if (note.getContent() != null) {
            ((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(note.getContent()));
        }
        contentInput.setEditHint("写评论");
        showCounts();
    }

    @Override
    public void initListener() {
        zanView.setOnClickListener(this);
        favView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE && hasMore
                        && view.getLastVisiblePosition() == comments.size() - 1) {
                    // Cleared before the request so that further idle events at the bottom don't
                    // ask for the same page again. rollbackPage sets it back if the load fails.
                    hasMore = false;
                    pageIndex++;
                    loadComments();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
            }
        });
    }

    @Override
    public void initAdapter() {
        // The adapter reads the comments field directly, so rows change only through that list.
        adapter = new NoteReplyAdapter(this, comments, (byte) 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindData() {
        loadComments();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + ActivityNoteDetail.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_note_zan:
                // Sends the opposite of the current flag. The local note changes only when the
                // server succeeds, in case 9 below. Example: is_like false with 3 likes sends
                // true, and on success the screen shows 4 with the flag set.
                MessageApi.getInstance().likeNote(new NoteDetailCallback((byte) 9),
                        ParamUtils.copyStrings("note_id", "userid", "is_like"),
                        ParamUtils.toStrings(note.getNote_id(), userId, !note.is_like()));
                break;
            case R.id.tv_note_like:
                // Works like the like toggle above, with the favourite flag and count, and is
                // handled in case 8.
                MessageApi.getInstance().favouriteNote(new NoteDetailCallback((byte) 8),
                        ParamUtils.copyStrings("note_id", "userid", "is_fav"),
                        ParamUtils.toStrings(note.getNote_id(), userId, !note.is_fav()));
                break;
            case R.id.btn_send:
                String content = contentInput.getText().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入评论内容");
                } else {
                    sendComment(content);
                }
                break;
        }
    }

    /**
     * 点评论：弹出它的回复，可选择回复它
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The replies are copied into a new list, so the dialog's adapter never shares the
        // comment's own list. A null comment_list gives an empty dialog.
        final NoteCommentBean comment = comments.get(position);
        ArrayList<NoteCommentBean> replies = new ArrayList<>();
        if (comment.getComment_list() != null) {
            replies.addAll(comment.getComment_list());
        }
        new AlertDialog.Builder(this)
                .setAdapter(new NoteReplyAdapter(this, replies, (byte) 2), null)
                .setPositiveButton("回复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing reply only sets the target; nothing is sent yet. Cancel leaves
                        // an earlier target in place, and the target is cleared only after a
                        // comment is posted.
                        replyTo = comment;
                        contentInput.setEditHint("回复 " + comment.getUsername());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Copies the note's flags and counts onto the two views. It is called at startup and after
     * each local change to the note.
     */
    private void showCounts() {
        zanView.setSelected(note.is_like());
        zanView.setText("赞 " + note.getLike_num());
        favView.setSelected(note.is_fav());
        favView.setText("收藏 " + note.getFavourite_num());
    }

    /**
     * Asks for the page in the current pageIndex. Case 1 treats page 1 as a replacement and any
     * later page as an append.
     */
    private void loadComments() {
        MessageApi.getInstance().listNoteComments(new NoteDetailCallback((byte) 1),
                ParamUtils.copyStrings("note_id", "current", "page_size"),
                ParamUtils.toStrings(note.getNote_id(), pageIndex, pageSize));
    }

    private void sendComment(String content) {
        // With no reply target the comment is attached to the note. Otherwise it goes to
        // createComment, which also carries the target's comment_id.
        if (replyTo == null) {
            MessageApi.getInstance().createNoteComment(new NoteDetailCallback((byte) 2),
                    ParamUtils.copyStrings("note_id", "userid", "content"),
                    ParamUtils.toStrings(note.getNote_id(), userId, content));
        } else {
            MessageApi.getInstance().createComment(new NoteDetailCallback((byte) 2),
                    ParamUtils.copyStrings("note_id", "comment_id", "userid", "content"),
                    ParamUtils.toStrings(note.getNote_id(), replyTo.getId(), userId, content));
        }
        loadingDialog.showMessage("发表评论中...", this);
    }

    /** 笔记列表需要重新加载 */
    private void markDataChanged() {
        Intent data = new Intent();
        data.putExtra("intent_key_data_change", true);
        setResult(RESULT_OK, data);
    }

    /**
     * One instance is made per request. requestType tells the shared handlers which request has
     * finished.
     */
    private class NoteDetailCallback extends NetworkCallback {

        // 1 评论列表，2 发表评论，8 收藏，9 赞
        private byte requestType;

        public NoteDetailCallback(byte requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean result) {
            DialogUtils.hideDialog(loadingDialog);
            // rollbackPage acts only for list loads. A failed list load shows no toast, while
            // failures of the other requests show the server's message.
            if (result.getCode() != ErrorCodes.SUCCESS) {
                rollbackPage();
                if (requestType != 1) {
                    ToastUtils.showShortToast(result.getMessage());
                }
                return;
            }
            switch (requestType) {
                case 1:
                    // Page 1 replaces the list, for example after a reload following a post. Later
                    // pages append.
                    if (pageIndex == 1) {
                        comments.clear();
                    }
                    // The data is a JSON object. Its datalist array holds the comments, and
                    // hasMorePages reads the same object to decide whether paging continues.
                    JSONObject json = JSON.parseObject(result.getData());
                    comments.addAll(JSON.parseArray(json.getString("datalist"), NoteCommentBean.class));
                    hasMore = CourseUtils.hasMorePages(json);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    contentInput.setText("");
                    contentInput.setEditHint("写评论");
                    // Clearing the target here makes the next comment go to the note again,
                    // matching the hint that has just been reset.
                    replyTo = null;
                    // Going back to page 1 makes case 1 clear the list, so the new comment shows
                    // in a fresh first page.
                    pageIndex = 1;
                    loadComments();
                    markDataChanged();
                    break;
                case 8:
                    // The count is changed using the old flag before the flag is flipped. Example:
                    // 5 favourites with is_fav true becomes 4 and then false. Flipping first would
                    // move the count the wrong way.
                    note.setFavourite_num(note.getFavourite_num() + (note.is_fav() ? -1 : 1));
                    note.setIs_fav(!note.is_fav());
                    showCounts();
                    markDataChanged();
                    break;
                case 9:
                    note.setLike_num(note.getLike_num() + (note.is_like() ? -1 : 1));
                    note.setIs_like(!note.is_like());
                    showCounts();
                    markDataChanged();
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            exitToLogin();
        }

        @Override
        public void logError(String errorMessage) {
            super.logError(errorMessage);
            // Sends logged errors through the same path, so they too close the dialog and undo a
            // page step.
            onRequestError(errorMessage);
        }

        @Override
        public void onRequestError(String errorMessage) {
            DialogUtils.hideDialog(loadingDialog);
            rollbackPage();
        }

        /**
         * Only a list load past page 1 moves back. Example: a failure on page 3 returns pageIndex
         * to 2 and sets hasMore, so the next stop at the bottom asks for page 3 again. A failure
         * on page 1 changes nothing.
         */
        private void rollbackPage() {
            if (requestType == 1 && pageIndex > 1) {
                pageIndex--;
                hasMore = true;
            }
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
