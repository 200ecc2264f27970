/*
 * Builds the screen for writing a note with a title, a body and, optionally, a chapter. initData
 * reads the course id, the chapter flag and the chapter list from the launching intent. initView
 * then uses those values to decide whether the chapter spinner appears, so it depends on initData
 * having run first. A tap on send checks the trimmed inputs, posts them through
 * MessageApi.createNote and shows the progress dialog. NoteAddCallback closes the dialog and, on
 * success, hands back a data-changed result and finishes; otherwise it shows the server's message.
 */
package cn.valmetia.ui.activity.note;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.ChapterSpinnerAdapter;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.MessageApi;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.dialog.ProgressDialog;
import cn.valmetia.widget.JxEditText;
import cn.valmetia.widget.JxEditTextMulti;

import java.util.ArrayList;

/**
 * 写笔记：标题、内容，可选所属章节（FragmentCourseNote 打开，成功后返回 RESULT_OK）
 */
public class ActivityNoteAdd extends ActivityBase {
    private JxEditText titleInput;
    private JxEditTextMulti contentInput;
    private Spinner chapterSpinner;
    private TextView sendButton;
    private int courseId;
    private boolean showChapter;
    /**
     * May be null when the intent has no such extra; initView checks for that before using it.
     */
    private ArrayList<CourseChapterBean> chapterList;

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.jx_common_green);
        toolbar.setTitle("写笔记");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_add;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, and that value is sent as course_id without
        // further checks.
        courseId = intent.getIntExtra("intent_key_course_id", -1);
        showChapter = intent.getBooleanExtra("intent_key_show_chapter", false);
        chapterList = intent.getParcelableArrayListExtra("intent_chapter_list");
    }

    @Override
    public void initView() {
        titleInput = (JxEditText) findViewById(R.id.etTitle);
        contentInput = (JxEditTextMulti) findViewById(R.id.etContent);
        chapterSpinner = (Spinner) findViewById(R.id.spChapter);
        sendButton = (TextView) findViewById(R.id.btn_send);
        titleInput.setEditHint("请输入标题");
        contentInput.setEditHint("请输入笔记内容");
        contentInput.setLines(8);
        // Without a non-empty list the spinner is removed from the layout (GONE). sendNote checks
        // its visibility, so a hidden spinner always sends chapter_id 0.
        if (showChapter && chapterList != null && chapterList.size() != 0) {
            chapterSpinner.setAdapter(new ChapterSpinnerAdapter(this, chapterList));
        } else {
            chapterSpinner.setVisibility(View.GONE);
        }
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
        pageName = "ValmeTia:" + ActivityNoteAdd.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Trimming first means a title of only spaces counts as empty and triggers the
                // toast below.
                String title = titleInput.getText().trim();
                String content = contentInput.getText().trim();
                // The title is checked before the content, so when both are blank only the title
                // prompt appears.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShortToast("请输入标题");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入笔记内容");
                } else {
                    sendNote(title, content);
                }
                break;
        }
    }

    /**
     * 创建笔记；未选章节时 chapter_id 为 0，选了节或单元时为其所属章（type 0 为章）
     */
    private void sendNote(String title, String content) {
        int chapterId = 0;
        // Both checks are needed: a visible spinner with no selection would otherwise fail on the
        // cast below.
        if (chapterSpinner.getVisibility() == View.VISIBLE && chapterSpinner.getSelectedItem() != null) {
            CourseChapterBean chapter = (CourseChapterBean) chapterSpinner.getSelectedItem();
            // For example, a selected item of a type other than 0 whose chapter id is 12 sends
            // chapter_id 12 rather than its own id.
            chapterId = chapter.getType() == 0 ? chapter.getId() : chapter.getChapterId();
        }
        // The parameter names and values are listed in matching order, so a new parameter must go
        // at the same position in both lists.
        MessageApi.getInstance().createNote(new NoteAddCallback(),
                ParamUtils.copyStrings("userid", "course_id", "chapter_id", "title", "content"),
                ParamUtils.toStrings(UserConfig.getInstance(this).getUserId(), courseId, chapterId, title, content));
        // The dialog is shown once the request has been issued. Every callback path below either
        // hides it or leaves the screen.
        loadingDialog.showMessage("保存笔记中...", this);
    }

    /**
     * Runs the result of the single create request. Several of its paths hide the dialog, so each
     * outcome closes it whichever callbacks fire.
     */
    private class NoteAddCallback extends NetworkCallback {

        @Override
        public void onResult(NetworkResultBean result) {
            DialogUtils.hideDialog(loadingDialog);
            if (result.getCode() == ErrorCodes.SUCCESS) {
                Intent data = new Intent();
                // This is the same extra the note detail screen sets, so the screen that opened
                // this one can tell that its note list is out of date.
                data.putExtra("intent_key_data_change", true);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // On failure the screen stays open with its inputs intact, so the user can send
                // again.
                ToastUtils.showShortToast(result.getMessage());
            }
        }

        @Override
        public void onSessionOutOfDate() {
            // An expired session leaves this screen through exitToLogin and sets no result.
            exitToLogin();
        }

        @Override
        public void onRequestError(String errorMessage) {
            // A request error only closes the dialog and shows no message.
            DialogUtils.hideDialog(loadingDialog);
        }

        @Override
        public void onRequestEnd() {
            DialogUtils.hideDialog(loadingDialog);
        }
    }
}
