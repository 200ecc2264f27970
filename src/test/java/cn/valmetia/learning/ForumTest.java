/*
 * Covers a course's forum: the topic list, an empty course offering to post, posting a topic and
 * seeing it first, and a topic's detail with likes, new replies and answers to a reply. Screens
 * that start others are paused with Course.away and resumed later with Course.back, so their
 * reload can be observed. back also passes on the child's result code and result intent. Rows are
 * located through the adapter's beans by title or content, and their texts are read from freshly
 * built row views.
 */
package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.ForumBean;
import cn.valmetia.bean.ForumReplyBean;
import cn.valmetia.ui.activity.forum.ActivityAddForum;
import cn.valmetia.ui.activity.forum.ActivityForumDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The course forum's topics, posting a topic, a topic with its replies: reply and like. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

  @Before
  public void setUp() {
    Backend.login("student01", "pass1234");
  }

  private static ListView rows(Activity screen) {
    ListView list = (ListView) screen.findViewById(R.id.listview);
    Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
    return list;
  }

  /**
   * Returns -1 when no row has the title, so callers can assert that a topic is absent.
   */
  private static int topic(ListView list, String title) {
    for (int row = 0; row < list.getAdapter().getCount(); row++) {
      if (title.equals(((ForumBean) list.getAdapter().getItem(row)).getTitle())) {
        return row;
      }
    }
    return -1;
  }

  @Test
  public void topicsOfTheCourseAreListedAndACourseWithoutTopicsOffersToPost() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_forum);
    ListView list = rows(screen);
    List<String> row = Screens.texts(list.getAdapter().getView(topic(list, "Cannot find javac"), null, list));
    assertTrue(row.toString(), row.contains("After installing, javac is not found. Any idea?") && row.contains("Li Ming")
        && row.contains("回复 2"));
    assertTrue(topic(list, "Office hours") >= 0);
    // A group's topic of this title must stay out of the course's list.
    assertEquals("a group's topic is not the course's", -1, topic(list, "Weekly meeting"));

    Activity none = Course.menu(Course.open(4), R.id.course_action_forum);
    View empty = none.findViewById(R.id.jxEmptyView);
    Backend.await(() -> empty.getVisibility() == View.VISIBLE, 20000);
    assertTrue(Screens.texts(none).contains("发帖"));
    empty.findViewById(R.id.btnEmpty).performClick();
    Intent toAdd = Screens.awaitNextStarted(5000);
    assertEquals(ActivityAddForum.class.getName(), toAdd.getComponent().getClassName());
    // The add screen is told through this extra which course to post to.
    assertEquals(4, toAdd.getIntExtra("intent_key_object_id", -1));
  }

  @Test
  public void aTopicIsPostedAndShownFirstInTheList() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_forum);
    ListView list = rows(screen);
    // The header icon opens the add-topic screen.
    screen.findViewById(R.id.ivIcon).performClick();
    Intent toAdd = Screens.awaitNextStarted(5000);
    Course.away(screen);

    Activity add = Course.launch(toAdd);
    Course.type(add.findViewById(R.id.etTitle), "Which IDE?");
    // With a title but no content, sending is refused on the device and the screen stays open.
    add.findViewById(R.id.btn_send).performClick();
    assertEquals("请输入帖子内容", Course.toast());
    assertFalse(add.isFinishing());
    Course.type(add.findViewById(R.id.etContent), "Is an IDE needed for the exercises?");
    add.findViewById(R.id.btn_send).performClick();
    Backend.await(add::isFinishing, 20000);
    // RESULT_OK is the code that back() later delivers to the list screen.
    assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());

    Course.back(screen, add);
    // The new topic in first place shows that the list reloaded after the result.
    Backend.await(() -> topic(list, "Which IDE?") == 0, 20000);
    assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("回复 0"));
  }

  @Test
  public void aTopicOpensWithItsRepliesWhichAreAnsweredAndLiked() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_forum);
    ListView list = rows(screen);
    // The topic's reply count is taken before the test. Two replies are added below, so the list
    // later shows this count plus 2.
    int answered = ((ForumBean) list.getAdapter().getItem(topic(list, "Cannot find javac"))).getReplyCount();
    Screens.clickRow(list, topic(list, "Cannot find javac"));
    Intent toDetail = Screens.awaitNextStarted(5000);
    assertEquals(ActivityForumDetail.class.getName(), toDetail.getComponent().getClassName());
    Course.away(screen);

    Activity detail = Course.launch(toDetail);
    ListView replies = rows(detail);
    assertTrue(Screens.texts(detail).toString().contains("After installing, javac is not found. Any idea?"));
    int first = 0;
    // Reply content is stored as HTML, so the match includes the paragraph tags.
    while (!"<p>Add the JDK bin folder to PATH.</p>".equals(((ForumReplyBean) replies.getAdapter().getItem(first)).getContent())) {
      first++;
    }
    View reply = replies.getAdapter().getView(first, null, replies);
    int subReplies = ((ForumReplyBean) replies.getAdapter().getItem(first)).getForumReplyList().size();
    assertTrue("the seeded answer to the reply is under it", subReplies >= 1);
    // The counter text is a space followed by the number of answers under the reply.
    assertEquals(" " + subReplies, ((TextView) reply.findViewById(R.id.tv_forum_reply)).getText().toString());

    TextView ups = (TextView) reply.findViewById(R.id.tv_forum_up);
    boolean liked = reply.findViewById(R.id.iv_image).isSelected();
    // The current like state decides the direction: a liked reply loses one, an unliked one gains
    // one. For example, 3 unliked becomes 4 and then returns to 3 on the second click.
    int count = Integer.parseInt(ups.getText().toString().trim());
    reply.findViewById(R.id.layout_forum_zan).performClick();
    // The same row view is kept, so the click's update must land on that view.
    Backend.await(() -> reply.findViewById(R.id.iv_image).isSelected() != liked, 20000);
    assertEquals(count + (liked ? -1 : 1), Integer.parseInt(ups.getText().toString().trim()));
    reply.findViewById(R.id.layout_forum_zan).performClick();
    Backend.await(() -> reply.findViewById(R.id.iv_image).isSelected() == liked, 20000);
    assertEquals(count, Integer.parseInt(ups.getText().toString().trim()));

    // A reply sent without choosing a reply first starts a new thread at top level.
    int threads = replies.getAdapter().getCount();
    Course.type(detail.findViewById(R.id.etContent), "Restart the terminal after changing PATH.");
    detail.findViewById(R.id.btn_send).performClick();
    Backend.await(() -> replies.getAdapter().getCount() == threads + 1, 20000);

    Screens.clickRow(replies, first);
    // Clicking a reply opens a dialog, and its positive button makes the next send an answer to
    // that reply.
    Course.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    Course.type(detail.findViewById(R.id.etContent), "Done, it works.");
    detail.findViewById(R.id.btn_send).performClick();
    // first changes in the loop above, so it is copied into an effectively final local for the
    // lambda.
    int at = first;
    Backend.await(() -> (" " + (subReplies + 1)).equals(((TextView) replies.getAdapter().getView(at, null, replies)
        .findViewById(R.id.tv_forum_reply)).getText().toString()), 20000);
    // An answer to a reply adds none to the list's count.
    assertEquals("an answer to a reply is no new thread", threads + 1, replies.getAdapter().getCount());

    detail.finish();
    // back is called with the detail as the child, and a new object in first place shows that the
    // list reloaded.
    Course.back(screen, detail);
    Object top = list.getAdapter().getItem(0);
    Backend.await(() -> list.getAdapter().getItem(0) != top, 20000);
    // Two replies were added, one thread and one answer, and the topic's count includes both.
    assertTrue(Screens.texts(list.getAdapter().getView(topic(list, "Cannot find javac"), null, list)).contains("回复 " + (answered + 2)));
  }
}
