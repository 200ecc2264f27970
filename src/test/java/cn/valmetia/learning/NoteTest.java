/*
 * Drives the course notes screen under Robolectric, with a fresh login before each test. Each test
 * reaches the notes by opening a course (course 1, or course 4 for the empty case) and picking the
 * note item of that course's menu. Note rows are found by title through the list adapter and
 * rebuilt with getView, so every check reads the current data rather than a stale laid-out view.
 * Taps on a row's icons are followed by waiting for the adapter to be refilled. The write and
 * comment tests capture the started intents, launch the next screen themselves and then return to
 * the list to see its reload.
 */
package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.CourseNoteBean;
import cn.valmetia.bean.NoteCommentBean;
import cn.valmetia.bean.NoteDetailBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.fragment.FragmentCourseChapter;
import cn.valmetia.ui.activity.note.ActivityNoteAdd;
import cn.valmetia.ui.activity.note.ActivityNoteDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The course's notes (like, favourite, delete, open, add), writing a note, a note with its comments. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

  @Before
  public void setUp() {
    // Every test starts logged in. The delete icon on the note "JDK paths" and the like and
    // favourite taps depend on this login.
    Backend.login("student01", "pass1234");
  }

  /**
   * Used for both the notes screen and the note detail's comment list, since both hold a list with
   * id listview. It returns once the adapter has at least one row and gives the load up to 20000
   * ms.
   */
  private static ListView notes(Activity screen) {
    ListView list = (ListView) screen.findViewById(R.id.listview);
    // The adapter is null until the first load, so it is checked before getCount.
    Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
    return list;
  }

  /** The row of the note with this title, or -1. */
  private static int row(ListView list, String title) {
    // Every item is cast to CourseNoteBean, so this works only on the notes list. When titles
    // repeat, the first match wins.
    for (int row = 0; row < list.getAdapter().getCount(); row++) {
      if (title.equals(((CourseNoteBean) list.getAdapter().getItem(row)).getTitle())) {
        return row;
      }
    }
    return -1;
  }

  /**
   * A fresh row is built each time because getView is given no recycled view. Callers pass only
   * titles they know are loaded, since a missing title makes row return -1.
   */
  private static View item(ListView list, String title) {
    return list.getAdapter().getView(row(list, title), null, list);
  }

  /** The chapters the course screen has loaded (it hands them to the notes). */
  private static List<?> chapters(Activity detail) {
    // Searches the course screen's support fragments for the chapter fragment. Until that fragment
    // is attached, the empty list keeps the caller's await polling instead of failing.
    for (android.support.v4.app.Fragment fragment : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
      if (fragment instanceof FragmentCourseChapter) {
        return ((FragmentCourseChapter) fragment).getChapters();
      }
    }
    return java.util.Collections.emptyList();
  }

  /** Taps a part of a row and waits until the list has been loaded again. */
  private static void tapAndReload(ListView list, String title, int id) {
    // A reload is detected by identity: the first item must become a different object. This works
    // even when the refilled data is equal, which is why the old reference is taken before the
    // click.
    Object before = list.getAdapter().getItem(0);
    item(list, title).findViewById(id).performClick();
    Backend.await(() -> list.getAdapter().getItem(0) != before, 20000);
  }

  @Test
  public void notesAreListedAndLikedAndFavouritedByTheirIcons() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_note);
    ListView list = notes(screen);
    // Screens.texts gives whole strings, so the author, the chapter label and the content must
    // each be one full text of the row.
    List<String> other = Screens.texts(item(list, "Loop tips"));
    assertTrue(other.toString(), other.contains("teacher01") && other.contains("第2章")
        && other.contains("Prefer for-each over index loops for collections."));
    assertEquals("only the author may delete", View.GONE, item(list, "Loop tips").findViewById(R.id.iv_delete).getVisibility());
    assertEquals(View.VISIBLE, item(list, "JDK paths").findViewById(R.id.iv_delete).getVisibility());

    // The like count is read first so that the checks are relative. For example, with 3 likes the
    // label must read 4 after the tap and 3 again after the second tap.
    int likes = ((CourseNoteBean) list.getAdapter().getItem(row(list, "Loop tips"))).getLike_num();
    tapAndReload(list, "Loop tips", R.id.layout_note_zan);
    assertTrue(item(list, "Loop tips").findViewById(R.id.iv_note_zan).isSelected());
    assertEquals(String.valueOf(likes + 1), ((android.widget.TextView) item(list, "Loop tips").findViewById(R.id.tv_note_zan)).getText().toString());
    tapAndReload(list, "Loop tips", R.id.layout_note_zan);
    assertFalse("a second tap takes the like back", item(list, "Loop tips").findViewById(R.id.iv_note_zan).isSelected());
    assertEquals(String.valueOf(likes), ((android.widget.TextView) item(list, "Loop tips").findViewById(R.id.tv_note_zan)).getText().toString());

    // For this login the favourite starts selected. The first tap removes it and the second
    // restores it, so later tests see the same data.
    assertTrue(item(list, "Loop tips").findViewById(R.id.iv_note_like).isSelected());
    tapAndReload(list, "Loop tips", R.id.layout_note_like);
    assertFalse(item(list, "Loop tips").findViewById(R.id.iv_note_like).isSelected());
    tapAndReload(list, "Loop tips", R.id.layout_note_like);
    assertTrue(item(list, "Loop tips").findViewById(R.id.iv_note_like).isSelected());
  }

  @Test
  public void aNoteIsWrittenShownInTheListAndDeletedByItsAuthor() {
    Activity detail = Course.open(1);
    // The note menu is opened only after the course screen has its chapters, because the write
    // screen's chapter spinner must not be empty.
    Backend.await(() -> chapters(detail).size() > 0, 20000);
    Activity screen = Course.menu(detail, R.id.course_action_note);
    ListView list = notes(screen);
    // The ivIcon button starts the write screen. Its intent is captured here and launched by the
    // test itself.
    screen.findViewById(R.id.ivIcon).performClick();
    Intent toAdd = Screens.awaitNextStarted(5000);
    assertEquals(ActivityNoteAdd.class.getName(), toAdd.getComponent().getClassName());
    Course.away(screen);

    Activity add = Course.launch(toAdd);
    Spinner chapters = (Spinner) add.findViewById(R.id.spChapter);
    assertEquals(View.VISIBLE, chapters.getVisibility());
    assertTrue(chapters.getAdapter().getCount() > 0);
    // Sending with an empty title must stop at the toast and post nothing.
    add.findViewById(R.id.btn_send).performClick();
    assertEquals("请输入标题", Course.toast());
    // The unit is picked by name, not by position. If no name matches, the spinner keeps its
    // default selection and the chapter check below fails.
    for (int at = 0; at < chapters.getAdapter().getCount(); at++) {
      if ("Video: if, while and for".equals(((CourseChapterBean) chapters.getAdapter().getItem(at)).getName())) {
        chapters.setSelection(at);
      }
    }
    Course.type(add.findViewById(R.id.etTitle), "Scanner input");
    Course.type(add.findViewById(R.id.etContent), "Read lines with java.util.Scanner.");
    add.findViewById(R.id.btn_send).performClick();
    // The write screen finishes itself after a successful post. Its result code is then read from
    // the Robolectric shadow.
    Backend.await(add::isFinishing, 20000);
    assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(add).getResultCode());

    Course.back(screen, add);
    // The new note appears only once the list has reloaded, so its row is polled for.
    Backend.await(() -> row(list, "Scanner input") >= 0, 20000);
    assertTrue("a unit picked gives its chapter", Screens.texts(item(list, "Scanner input")).contains("第2章"));

    // Deleting asks for confirmation in a support AlertDialog. After the positive button, the row
    // must disappear from the adapter.
    item(list, "Scanner input").findViewById(R.id.iv_delete).performClick();
    assertTrue(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    Course.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    Backend.await(() -> row(list, "Scanner input") < 0, 20000);
  }

  @Test
  public void aCourseWithoutNotesOffersToWriteOne() {
    // Course 4 has no notes, so the empty view is shown instead of rows.
    Activity screen = Course.menu(Course.open(4), R.id.course_action_note);
    View empty = screen.findViewById(R.id.jxEmptyView);
    Backend.await(() -> empty.getVisibility() == View.VISIBLE, 20000);
    assertTrue(Screens.texts(screen).contains("暂无笔记"));
    // The empty view's button starts the write screen with the course id. The default of -1 makes
    // a missing extra fail the check.
    empty.findViewById(R.id.btnEmpty).performClick();
    Intent toAdd = Screens.awaitNextStarted(5000);
    assertEquals(ActivityNoteAdd.class.getName(), toAdd.getComponent().getClassName());
    assertEquals(4, toAdd.getIntExtra("intent_key_course_id", -1));
  }

  @Test
  public void aNoteOpensWithItsCommentsAndIsCommentedRepliedAndLiked() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_note);
    ListView list = notes(screen);
    // The comment count is taken before posting, because the last check expects it plus two (one
    // comment and one reply). For example, 5 becomes 7.
    int commented = ((CourseNoteBean) list.getAdapter().getItem(row(list, "JDK paths"))).getComment_num();
    Screens.clickRow(list, row(list, "JDK paths"));
    Intent toDetail = Screens.awaitNextStarted(20000);
    assertEquals(ActivityNoteDetail.class.getName(), toDetail.getComponent().getClassName());
    // The detail screen gets the note as a Serializable extra. The test launches it after leaving
    // the list.
    NoteDetailBean note = (NoteDetailBean) toDetail.getSerializableExtra("bundle_key_note");
    assertNotNull(note);
    Course.away(screen);

    Activity detail = Course.launch(toDetail);
    ListView comments = notes(detail);
    List<String> shown = Screens.texts(detail);
    assertTrue(shown.toString(), shown.contains("JDK paths") && shown.toString().contains("Set JAVA_HOME before running the installer checks."));
    assertTrue(Screens.texts(comments.getAdapter().getView(0, null, comments)).contains("Good point."));

    // A new comment adds one row, so the row count is polled until it reaches before + 1.
    int before = comments.getAdapter().getCount();
    Course.type(detail.findViewById(R.id.etContent), "Also check PATH.");
    detail.findViewById(R.id.btn_send).performClick();
    Backend.await(() -> comments.getAdapter().getCount() == before + 1, 20000);

    // The first comment's thread may be null when it has no replies. The expected text is a space
    // followed by the thread size plus one. For example, two replies give " 3".
    List<?> thread = ((NoteCommentBean) comments.getAdapter().getItem(0)).getComment_list();
    String replied = " " + ((thread == null ? 0 : thread.size()) + 1);
    Screens.clickRow(comments, 0);
    // Tapping a comment opens a dialog. Confirming it makes the next send a reply to that comment,
    // so the row count stays the same.
    Course.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    Course.type(detail.findViewById(R.id.etContent), "Thanks!");
    detail.findViewById(R.id.btn_send).performClick();
    Backend.await(() -> Screens.texts(comments.getAdapter().getView(0, null, comments)).contains(replied), 20000);
    assertEquals("a reply is no new comment", before + 1, comments.getAdapter().getCount());

    // Liking and then unliking on the detail screen toggles the selected state twice. The label
    // must end exactly as it was read before.
    android.widget.TextView zan = (android.widget.TextView) detail.findViewById(R.id.tv_note_zan);
    String likes = zan.getText().toString();
    zan.performClick();
    Backend.await(() -> zan.isSelected(), 20000);
    zan.performClick();
    Backend.await(() -> !zan.isSelected(), 20000);
    assertEquals(likes, zan.getText().toString());

    // After returning, the list reload is detected by the first item changing identity, as in
    // tapAndReload.
    detail.finish();
    Course.back(screen, detail);
    Object first = list.getAdapter().getItem(0);
    Backend.await(() -> list.getAdapter().getItem(0) != first, 20000);
    assertEquals("the list shows the new comment and reply", String.valueOf(commented + 2),
        ((android.widget.TextView) item(list, "JDK paths").findViewById(R.id.tv_note_reply)).getText().toString());
  }

  @Test
  public void anExpiredSessionSendsTheUserToTheLoginScreen() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_note);
    ListView list = notes(screen);
    // With this token stored, the next request must send the user to the login screen and finish
    // the notes screen.
    UserConfig.getInstance(screen).setUserToken("expired-token");
    item(list, "Loop tips").findViewById(R.id.layout_note_zan).performClick();
    Intent toLogin = Screens.awaitNextStarted(20000);
    assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
    assertTrue(screen.isFinishing());
  }
}
