/*
 * Shows a paged list of the user's notes for one course, with pull-to-refresh, load-more, an empty
 * state, and actions to add, open, delete, like and favorite notes. Every server call goes through
 * MessageApi with a NoteRequestCallback tagged by a request type, and onResult routes the reply by
 * that tag. A list reply replaces or extends noteList and redraws, while delete, like and favorite
 * successes restart from page one. pageIndex and hasMore are shared by the refresh listener, the
 * callbacks and the error path, which steps the page back when a later list page fails. Returning
 * from the add or detail screen only sets needsReload, and the refetch happens on the next
 * onResumeActive.
 */
package cn.valmetia.ui.fragment.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import cn.valmetia.R;
import cn.valmetia.adapter.NoteAdapter;
import cn.valmetia.network.MessageApi;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseNoteBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.bean.NoteDetailBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.SnackbarUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.note.ActivityNoteAdd;
import cn.valmetia.ui.activity.note.ActivityNoteDetail;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.widget.JxEmptyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FragmentCourseNote extends FragmentBase {

    /**
     * Filled in by the view binder from R.id.jxEmptyView; shown in place of the list when there
     * are no notes, with this fragment as its click listener.
     */
    @Bind(R.id.jxEmptyView) JxEmptyView mJxEmptyView;

    private XRefreshView refreshView;
    private ImageView iconView;
    private NoteAdapter adapter;
    private ListView listView;

    private ArrayList<CourseNoteBean> noteList;
    private ArrayList<CourseChapterBean> chapterList;

    private UserConfig userConfig;

    /**
     * Read from the arguments: -1 when the key is missing, and 0 if no arguments bundle was set at
     * all.
     */
    private int courseId;
    /**
     * 1-based page sent as the current parameter; reset to 1 on refresh and after a delete, like
     * or favorite, raised by loadNextPage and lowered again if that page's request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Taken from the last list reply through CourseUtils.hasMorePages; decides whether load-more
     * fetches another page.
     */
    private boolean hasMore = false;
    /**
     * Set from the add or detail screen's result and consumed in onResumeActive, so the list is fetched
     * once after returning rather than on every reload.
     */
    private boolean needsReload = false;
    /**
     * Static, so every instance restores the same last-refresh time into its refresh view.
     */
    public static long lastRefreshTime;

    /**
     * Pull-to-refresh restarts at page 1. Load-more fetches the next page only when the last reply
     * reported more; otherwise it shows a message and ends the load-more spinner itself, because
     * no request will end it.
     */
    private XRefreshView.SimpleXRefreshListener refreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadNotes();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (hasMore) {
                loadNextPage();
            }else {
                SnackbarUtils.showSnackbarRes(layoutRoot, R.string.loading_no_more);
                refreshView.stopLoadMore();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView ab, int first, int count, int total) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_note_list;
    }

    /**
     * The bundle is expected to carry the course id under bundle_key_course_id and the chapter
     * list under intent_chapter_list; both are read in initData.
     */
    public static FragmentCourseNote newInstance(Bundle bundle){
        FragmentCourseNote f = new FragmentCourseNote();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Creates noteList before initAdapter hands it to NoteAdapter; chapterList is only passed on
     * to the add-note screen.
     */
    @Override
    public void initData() {
        userConfig = UserConfig.getInstance(context);
        loadingDialog = new ProgressDialog(context);
        noteList = new ArrayList<CourseNoteBean>();

        Bundle args = getArguments();
        if(args != null){
            courseId = args.getInt("bundle_key_course_id", -1);
            chapterList = args.getParcelableArrayList("intent_chapter_list");
        }

    }

    @Override
    public void initView() {
        listView = (ListView) contentView.findViewById(R.id.listview);
        iconView = (ImageView) contentView.findViewById(R.id.ivIcon);
        initRefreshView();
    }

    /**
     * Pull-refresh and pull-load are both enabled but neither fires on its own, so the first fetch
     * comes from bindData.
     */
    private void initRefreshView(){
        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.restoreLastRefreshTime(lastRefreshTime);

        refreshView.setAutoRefresh(false);
        refreshView.setAutoLoadMore(false);
    }

    @Override
    public void initListener() {
        // The add icon and the empty view both route clicks to onViewClick through this fragment.
        refreshView.setXRefreshViewListener(refreshListener);
        refreshView.setOnAbsListViewScrollListener(scrollListener);
        iconView.setOnClickListener(this);
        mJxEmptyView.setOnEmptyClickListener(this);

    }

    @Override
    public void initAdapter() {
        adapter = new NoteAdapter(context, noteList, this);
        listView.setAdapter(adapter);

        // open the note detail for a clicked item
        RxAdapterView.itemClicks(listView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {

                        // throttleFirst passes only the first click in each 2-second window, so
                        // rapid taps start one detail fetch; the position indexes noteList as it
                        // stands at click time.
                        CourseNoteBean note = noteList.get(integer);
                        fetchNoteDetail(note.getNote_id());

                    }
                });

        mJxEmptyView.setOnEmptyClickListener(this);
        // Like and favorite taps come back through NoteAdapterListener with the row position.
        adapter.setListener(new NoteAdapterListener());
    }

    @Override
    public void bindData() {
        mJxEmptyView.setButtonText("写笔记");
        // The first page is fetched only after the views and the adapter exist.
        loadNotes();
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentCourseNote.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivIcon:
            case R.id.btnEmpty:
                // The add screen opens only when CourseUtils.shouldThrottle, given this view's id,
                // does not flag the click.
                if(!CourseUtils.shouldThrottle(v.getId())){
                    openAddNote();
                }
                break;
            case R.id.iv_delete:
                // The delete icon's tag carries the row position as text; it is parsed back and
                // held by DeleteClickListener until the user confirms.
                int index = Integer.parseInt(v.getTag().toString());
                DialogUtils.createMessageDialog(context, "您确定删除该笔记？", new DeleteClickListener(index)).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
        // Reloads from page 1 once; clearing the flag keeps later resumes from refetching.
        if(needsReload){
            pageIndex = 1;
            loadNotes();
            needsReload = false;
        }

    }

    @Override
    public void onPauseActive(){
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 7 (add note) and 2 (note detail) only set the reload flag; the actual
        // fetch waits for onResumeActive.
        if(resultCode == Activity.RESULT_OK){
            Bundle args = data.getExtras();
            switch (requestCode){
                case 7:
                case 2:
                    // The flag takes the screen's intent_key_data_change value, so an OK result
                    // reporting false overwrites an earlier true.
                    needsReload = args.getBoolean("intent_key_data_change");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Fetches whatever page pageIndex names; callers set pageIndex first.
     */
    private void loadNotes() {

        fetchNoteList();

    }


    /**
     * Advances the page before fetching; if the request fails, onRequestError steps it back so a
     * retry asks for the same page.
     */
    private void loadNextPage() {
        pageIndex++;
        loadNotes();
    }

    private void openNoteDetail(NoteDetailBean note) {
        Intent intent = new Intent(context, ActivityNoteDetail.class);
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_note", note);
        intent.putExtras(args);
        // Request code 2 is the one onActivityResult watches for a changed note.
        startActivityForResult(intent, 2);
    }

    /**
     * Switches between the list and the empty panel by whether noteList has items, handing the
     * adapter the current list object because the callback may have replaced it, then records from
     * jsonObj whether a further page exists.
     */
    private void showNoteList(JSONObject jsonObj){

        if (noteList.size() != 0) {

            refreshView.setVisibility(View.VISIBLE);
            mJxEmptyView.setVisibility(View.GONE);
            adapter.setItems(noteList);
            iconView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        }else{

            mJxEmptyView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);

        }

        if (!CourseUtils.hasMorePages(jsonObj)) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    /**
     * Used for the server's empty-list code: resets noteList so a later page-1 reply starts fresh,
     * and shows the empty panel with its button.
     */
    private void showEmptyNotes(){
        noteList = new ArrayList<CourseNoteBean>();
        refreshView.setVisibility(View.GONE);
        mJxEmptyView.setVisibility(View.VISIBLE);
        mJxEmptyView.setButtonVisiable(true);
        mJxEmptyView.setEmptyWords("暂无笔记");
        iconView.setVisibility(View.GONE);

    }

    private void fetchNoteList() {
        // Names and values pair by position: userid, course_id, current (pageIndex) and page_size
        // (10); the dialog shown after the call is hidden by stopLoading.
        MessageApi.getInstance().listNotes(
                new NoteRequestCallback((byte) 1), ParamUtils.copyStrings(new String[]{"userid", "course_id", "current", "page_size"}),
                ParamUtils.toStrings(userConfig.getUserId(), courseId, pageIndex, pageSize));
        loadingDialog.showMessage("获取笔记列表中...", (ActivityBase) getActivity());
    }

    private void fetchNoteDetail(int noteId) {
        // Opening a note first fetches its full detail; the reply then opens ActivityNoteDetail.
        MessageApi.getInstance().getNoteInfo(
                new NoteRequestCallback((byte) 2), ParamUtils.copyStrings(new String[]{"note_id"}),
                ParamUtils.toStrings(noteId));
        loadingDialog.showMessage("获取笔记详情中...", (ActivityBase) getActivity());
    }

    /**
     * No loading dialog is shown for delete, like or favorite; success refetches from the first
     * page.
     */
    private void deleteNote(int noteId) {
        MessageApi.getInstance().deleteNote(
                new NoteRequestCallback((byte) 6), ParamUtils.copyStrings(new String[]{"note_id", "userid"}),
                ParamUtils.toStrings(noteId, userConfig.getUserId()));
    }

    private void likeNote(boolean isLike, int noteId) {
        // The like flag comes from the adapter and is sent as is_like with the note and user ids.
        MessageApi.getInstance().likeNote(
                new NoteRequestCallback((byte) 9), ParamUtils.copyStrings(new String[]{"note_id", "userid", "is_like"}),
                ParamUtils.toStrings(noteId, userConfig.getUserId(), isLike));
    }

    private void favoriteNote(boolean isFav, int noteId) {
        MessageApi.getInstance().favouriteNote(
                new NoteRequestCallback((byte) 8), ParamUtils.copyStrings(new String[]{"note_id", "userid", "is_fav"}),
                ParamUtils.toStrings(noteId, userConfig.getUserId(), isFav));
    }

    /**
     * Dispatches responses by requestType; all response handling runs in onResult, and only
     * the code and data decide the outcome.
     */
    private class NoteRequestCallback extends NetworkCallback{

        // 1 list, 2 detail, 6 delete, 8 favorite, 9 like
        private byte requestType;

        public NoteRequestCallback(byte requestType){
            this.requestType = requestType;
        }

        @Override
        public void onResult(NetworkResultBean resultBean) {
            switch (requestType){
                case 1:
                    if(resultBean.getCode() == ErrorCodes.SUCCESS){
                        if(!TextUtils.isEmpty(resultBean.getData())){
                            // A page-1 reply starts a new list so refreshed results are not
                            // appended to old ones. Example: pages 1 and 2 are loaded (20 notes),
                            // a refresh sets pageIndex to 1, and its reply of 10 notes replaces
                            // all 20.
                            if(pageIndex == 1){
                                noteList = new ArrayList<CourseNoteBean>();
                            }

                            JSONObject jsonObj = JSON.parseObject(resultBean.getData().toString());
                            ArrayList<CourseNoteBean> tempList = (ArrayList<CourseNoteBean>) JSON.parseArray(jsonObj.getString("datalist"),CourseNoteBean.class);
                            // An empty list is replaced by the parsed page itself; otherwise the
                            // page is appended.
                            if(noteList.size() == 0) {
                                noteList = tempList;
                            }else {
                                noteList.addAll(tempList);
                            }
                            showNoteList(jsonObj);
                        }

                    }else if(resultBean.getCode() == ErrorCodes.NOTE_LIST_EMPTY){
                        // The empty-list code switches to the empty panel; other failure codes
                        // leave the screen as it was.
                        showEmptyNotes();
                    }
                    break;

                case 2:
                    if(resultBean.getCode() == ErrorCodes.SUCCESS){
                        if(!TextUtils.isEmpty(resultBean.getData())){
                            NoteDetailBean detail = JSON.parseObject(resultBean.getData(), NoteDetailBean.class);
                            openNoteDetail(detail);
                        }
                    }
                    break;

                case 6:
                    // Delete, favorite and like all reload from page 1 on success, so the list
                    // reflects the server rather than a local edit.
                    if(resultBean.getCode() == ErrorCodes.SUCCESS){
                        pageIndex = 1;
                        loadNotes();
                    }
                    break;

                case 8:
                case 9:
                    if(resultBean.getCode() == ErrorCodes.SUCCESS){
                        pageIndex = 1;
                        loadNotes();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session sends the user to login through the host activity, which must be
            // an ActivityBase.
            ActivityBase parent = (ActivityBase)getActivity();
            parent.exitToLogin();
        }

        @Override
        public void onRequestEnd() {
            // Runs after each request, so the refresh spinners and the dialog stop whatever the
            // result.
            stopLoading();
        }

        @Override
        public void logError(String message) {
            super.logError(message);
            // Logged errors also count as request failures, so the page rollback and the spinner
            // stop run for them.
            onRequestError(message);
        }

        @Override
        public void onRequestError(String message) {
            // Only a failed list page beyond the first is rolled back. Example: loadNextPage moves
            // 2 to 3, the request fails, and pageIndex returns to 2.
            if (requestType == 1 && pageIndex > 1) {
                pageIndex--;
            }
            stopLoading();
        }
    };

    /**
     * Called from both onRequestEnd and onRequestError, so it can run twice for one request.
     */
    private void stopLoading(){
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
        DialogUtils.hideDialog(loadingDialog);
    }

    /**
     * Keeps the row position from when the dialog opened; the note is looked up only when the user
     * confirms.
     */
    private class DeleteClickListener implements DialogInterface.OnClickListener{

        private int position;

        public DeleteClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CourseNoteBean note = noteList.get(position);
            deleteNote(note.getNote_id());
        }
    }

    /**
     * Maps adapter row positions to note ids for like and favorite requests.
     */
    private class NoteAdapterListener implements NoteAdapter.NoteActionListener{

        @Override
        public void onZanClicked(int itemPosition, boolean isLike) {
            CourseNoteBean note = noteList.get(itemPosition);
            likeNote(isLike, note.getNote_id());
        }

        @Override
        public void onFavClicked(int itemPosition, boolean isFav) {
            CourseNoteBean note = noteList.get(itemPosition);
            favoriteNote(isFav, note.getNote_id());
        }
    }
    /**
     * Passes the course id, a flag to show the chapter picker and the chapter list from the
     * arguments; request code 7 is watched by onActivityResult.
     */
    public void openAddNote() {
        Intent intent = new Intent(context, ActivityNoteAdd.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_course_id", courseId);
        bundle.putBoolean("intent_key_show_chapter", true);
        bundle.putParcelableArrayList("intent_chapter_list", chapterList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }
}
