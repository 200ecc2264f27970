/*
 * Robolectric tests drive ActivityCourseDetail against the Backend test server and its seeded
 * courses, logging in as student01 wherever a user is needed. Helpers launch the page for a course
 * id, read whether the toolbar's join item is visible, wait until a dialog fragment under the
 * page's tag has a view, and remove the user from a course again. Tests that join a course call
 * leave in a finally block, so the seeded membership is the same on the next run. The late-reply
 * test instead points Backend at a local HttpServer that holds every request until the page is
 * destroyed. Most checks wait with Backend.await because the screen loads over the network.
 */
package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.ActivityCourseAnnouncement;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;
import cn.valmetia.ui.activity.course.ActivityCourseForum;
import cn.valmetia.ui.activity.course.ActivityCourseNote;
import cn.valmetia.ui.activity.course.ActivityCourseTestList;
import cn.valmetia.ui.activity.course.ActivityCourseWare;
import cn.valmetia.ui.dialog.DialogEnterPassword;
import cn.valmetia.ui.dialog.DialogPayOrder;
import cn.valmetia.ui.fragment.FragmentCourseChapter;
import cn.valmetia.ui.fragment.FragmentCourseGrid;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The course detail screen: overview, chapters, joining (free, password, paid) and its sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

  private static Activity detail(int courseId) {
    // Passes the course bean under the extra key that the detail screen reads.
    return Screens.launch(new Intent(AppContext.getInstance(), ActivityCourseDetail.class)
        .putExtra("com.jx.action.course_detail", Courses.course(courseId)));
  }

  /** Whether the toolbar menu offers the join entry: null while the menu is not built yet. */
  private static Boolean joinOffered(Activity detail) {
    // findItem returns null until the menu has been inflated into the toolbar, which is why
    // callers wait for a non-null answer.
    MenuItem join = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.course_action_join);
    return join == null ? null : join.isVisible();
  }

  private static <T extends DialogFragment> T dialog(Activity detail, Class<T> type) {
    // A one-element array, so the lambda can keep the last fragment it looked up.
    Object[] found = new Object[1];
    // Waits until the fragment under the shared tag has the wanted type and a view, so callers can
    // find its fields right away; the assignment inside isInstance stores each lookup.
    Backend.await(() -> type.isInstance(found[0] = ((FragmentActivity) detail).getSupportFragmentManager()
        .findFragmentByTag(ActivityCourseDetail.tag)) && ((DialogFragment) found[0]).getView() != null, 10000);
    return type.cast(found[0]);
  }

  /** Takes the user out of the course again (what the test joined). */
  private static void leave(int courseId) {
    // Every outcome, including an expired session or a request error, ends the wait.
    boolean[] done = new boolean[1];
    ExamApi.getInstance().deleteStudentCourse(new NetworkCallback() {
      @Override public void onSessionOutOfDate() { done[0] = true; }
      @Override public void onResult(NetworkResultBean bean) { done[0] = true; }
      @Override public void onRequestError(String errorMessage) { done[0] = true; }
      @Override public void onRequestEnd() {}
    }, ParamUtils.copyStrings("user_id", "course_id"),
        ParamUtils.toStrings(UserConfig.getInstance(AppContext.getInstance()).getUserId(), courseId));
    // Blocks until the server answers, so the next test starts with the user out of the course.
    Backend.await(() -> done[0], 20000);
  }

  /** A course tapped on the home opens with its overview and teacher, and its chapters; a video unit plays
   * after the mobile-data question. */
  @Test
  public void courseOpensWithItsOverviewAndChapters() {
    Backend.login("student01", "pass1234");
    Activity main = Courses.main(0);
    AdapterView<?> grid = (AdapterView<?>) Courses.fragment(main, FragmentCourseGrid.class).getView()
        .findViewById(R.id.gridview);
    // The home grid fills from the network.
    Backend.await(() -> grid.getAdapter().getCount() > 0, 20000);
    Screens.nextStarted();
    // The first grid row is the course the assertions below name.
    Screens.clickRow(grid, 0);
    Activity detail = Screens.launch(Screens.awaitNextStarted(20000));

    assertEquals("Java Programming Basics", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
    assertEquals("教师: Wang Fang", ((TextView) detail.findViewById(R.id.tv_teacher_name)).getText().toString());
    Backend.await(() -> joinOffered(detail) != null, 10000);
    // The menu is built, and the join entry is hidden for this user and course.
    assertFalse(joinOffered(detail));
    FragmentCourseChapter chapters = Courses.fragment(detail, FragmentCourseChapter.class);
    AdapterView<?> list = (AdapterView<?>) chapters.getView().findViewById(R.id.listview);
    // Chapter rows arrive asynchronously after the page opens.
    Backend.await(() -> list.getAdapter().getCount() > 0, 20000);
    assertTrue(Courses.rows(list).containsAll(List.of("Getting started", "Installing the JDK", "Video: installing the JDK")));
    // Every media source gets a 90000 ms duration, so Robolectric's MediaPlayer can prepare the
    // unit.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    Screens.clickRow(list, Courses.rows(list).indexOf("Video: installing the JDK"));
    // A video row first raises the mobile-data dialog, and accepting it starts the unit.
    android.app.AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("流量提醒", shadowOf(mobileData).getTitle().toString());
    mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TextView playing = (TextView) detail.findViewById(R.id.tvVideoName);
    // The player's name label switches to the tapped unit once it plays.
    Backend.await(() -> "Video: installing the JDK".equals(playing.getText().toString()), 10000);
  }

  /** The teacher's reply reaches a course page that was left meanwhile: no avatar load is started for the gone page. */
  @Test
  public void aTeacherArrivingAfterThePageWasLeftIsDropped() throws Exception {
    Backend.start();
    // Counted down once the page is destroyed; until then the handler blocks every request on it.
    CountDownLatch left = new CountDownLatch(1);
    AtomicInteger teacherAsked = new AtomicInteger();
    // Requests received but not yet answered; 0 after the release means every reply has been
    // written.
    AtomicInteger unanswered = new AtomicInteger();
    // Port 0 picks a free port; the cached pool lets held requests wait on separate threads
    // without blocking new ones.
    HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    held.setExecutor(Executors.newCachedThreadPool());
    held.createContext("/", exchange -> {
      unanswered.incrementAndGet();
      boolean teacher = exchange.getRequestURI().getPath().endsWith("teacher/info");
      // Counts teacher/info requests, so the test destroys the page only after it has asked for
      // the teacher.
      teacherAsked.addAndGet(teacher ? 1 : 0);
      try {
        left.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      // The teacher request gets a 20000 envelope carrying user_id 2; every other request gets
      // code 10009 with empty data.
      byte[] body = (teacher ? "{\"code\":20000,\"data\":{\"user_id\":2},\"message\":\"\"}"
          : "{\"code\":10009,\"data\":\"\",\"message\":\"\"}").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
      unanswered.decrementAndGet();
    });
    held.start();
    Intent intent = new Intent(AppContext.getInstance(), ActivityCourseDetail.class)
        .putExtra("com.jx.action.course_detail", Courses.course(1));
    // Sends the app's requests to the holding server instead of the backend.
    Backend.proxy(held.getAddress().getPort());
    try {
      // setup runs create, start and resume, and these fire the page's requests.
      ActivityController<ActivityCourseDetail> page = Robolectric.buildActivity(ActivityCourseDetail.class, intent).setup();
      Backend.await(() -> teacherAsked.get() > 0, 10000);
      // The page is destroyed while its teacher request is still held.
      page.pause().stop().destroy();
      // Only now do the held requests get their replies.
      left.countDown();
      Backend.await(() -> unanswered.get() == 0, 10000);
      // One more second after every reply is written, since a written reply does not mean the
      // app's callbacks have run.
      long delivered = System.currentTimeMillis() + 1000;
      Backend.await(() -> System.currentTimeMillis() > delivered, 5000);
      // A log line mentioning a destroyed activity would show an image load started for the gone
      // page.
      assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> String.valueOf(item.msg).contains("destroyed activity")));
    } finally {
      // Released again in case the test failed before the first release, so the held handler
      // threads can finish before stop.
      left.countDown();
      held.stop(0);
      Backend.proxy(0);
    }
  }

  /** A free course: joining marks it the user's and tells the opener the list changed. */
  @Test
  public void joiningAFreeCourseMakesItTheUsersAndReportsTheChange() {
    Backend.login("student01", "pass1234");
    // Course 5 is free, has no chapters, and is not yet joined by student01.
    Activity detail = detail(5);
    try {
      // The join item has to be visible before it can be clicked.
      Backend.await(() -> Boolean.TRUE.equals(joinOffered(detail)), 10000);
      shadowOf(detail).clickMenuItem(R.id.course_action_join);
      // The item hides once the join succeeds.
      Backend.await(() -> Boolean.FALSE.equals(joinOffered(detail)), 20000);
      // the course has no chapters: the chapter list's 暂无可播放的视频 may come after
      assertTrue(ShadowToast.showedCustomToast("已参加课程", R.id.title_tv));
      // This result lets the opening screen know its course list changed.
      assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
      assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("intent_key_data_change", false));
      assertTrue(Courses.course(5).isMine());
    } finally {
      // Removes the membership even if an assertion failed, so the next run can join again.
      leave(5);
    }
  }

  /** A course with a password: joined only with its password, after a refusal of an empty and a wrong one. */
  @Test
  public void passwordCourseJoinsOnlyWithItsPassword() {
    Backend.login("student01", "pass1234");
    Activity detail = detail(3);
    try {
      Backend.await(() -> Boolean.TRUE.equals(joinOffered(detail)), 10000);
      shadowOf(detail).clickMenuItem(R.id.course_action_join);
      DialogEnterPassword password = dialog(detail, DialogEnterPassword.class);
      EditText field = (EditText) password.getView().findViewById(R.id.etContent);
      View confirm = password.getView().findViewById(R.id.layoutBottom);
      // An empty field is refused before any request is sent: the toast is there without waiting.
      confirm.performClick();
      assertEquals("请输入有效的课程密码", Courses.toast());

      field.setText("guess");
      confirm.performClick();
      // The server refuses the wrong password, and the join item stays offered.
      Backend.await(() -> "课程密码错误".equals(Courses.toast()), 20000);
      assertTrue(joinOffered(detail));

      // The dialog is opened again for the second attempt.
      shadowOf(detail).clickMenuItem(R.id.course_action_join);
      DialogEnterPassword again = dialog(detail, DialogEnterPassword.class);
      ((EditText) again.getView().findViewById(R.id.etContent)).setText("stats2024");
      // Confirms with the seeded password of course 3, set on the line above.
      again.getView().findViewById(R.id.layoutBottom).performClick();
      Backend.await(() -> Boolean.FALSE.equals(joinOffered(detail)), 20000);
      assertTrue(Courses.course(3).isMine());
    } finally {
      leave(3);
    }
  }

  /** A paid course: the order dialog names the price; confirming leaves the order unpaid and the user out. */
  @Test
  public void paidCourseOrderStaysUnpaidAndDoesNotJoin() {
    Backend.login("student01", "pass1234");
    Activity detail = detail(2);
    Backend.await(() -> Boolean.TRUE.equals(joinOffered(detail)), 10000);
    shadowOf(detail).clickMenuItem(R.id.course_action_join);
    DialogPayOrder order = dialog(detail, DialogPayOrder.class);
    // The message is built from the course name and its price, 99.0.
    assertEquals("参加课程《Data Structures》需要支付￥99.0",
        ((TextView) order.getView().findViewById(R.id.tvContent)).getText().toString());
    order.getView().findViewById(R.id.btn_ok).performClick();
    // Confirming reaches the server, which reports the order unpaid.
    Backend.await(() -> "订单未支付".equals(Courses.toast()), 20000);
    // Lets pending work finish, so the checks below see the final state.
    Courses.settle(1000);
    assertTrue(joinOffered(detail));
    // Nothing was joined, so there is no OK result and no leave call.
    assertNotEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    assertFalse(Courses.course(2).isMine());
  }

  /** For a guest and a user outside the course: join asks a guest to log in; a chapter video asks to join first. */
  @Test
  public void guestIsSentToLoginAndAVideoAsksToJoinFirst() {
    Courses.logout();
    Activity asGuest = detail(5);
    Screens.nextStarted();
    shadowOf(asGuest).clickMenuItem(R.id.course_action_join);
    // A guest's join tap starts the login screen right away, so it is read with nextStarted rather
    // than awaited.
    assertEquals(ActivityLogin.class.getName(), Screens.nextStarted().getComponent().getClassName());

    Backend.login("student01", "pass1234");
    // Course 2, the paid course, which student01 has not joined.
    Activity detail = detail(2);
    FragmentCourseChapter chapters = Courses.fragment(detail, FragmentCourseChapter.class);
    AdapterView<?> list = (AdapterView<?>) chapters.getView().findViewById(R.id.listview);
    Backend.await(() -> list.getAdapter().getCount() > 0, 20000);
    List<CourseChapterBean> rows = chapters.getChapters();
    // The index of the first row whose type and resource type are both 2, or -1 if there is none;
    // the loop stops at the first match.
    int video = -1;
    for (int i = 0; i < rows.size() && video < 0; i++) {
      if (rows.get(i).getType() == 2 && rows.get(i).getResource_type() == 2) {
        video = i;
      }
    }
    Screens.clickRow(list, video);
    // Tapping that row without membership shows only this toast.
    assertEquals("请先参加课程", Courses.toast());
  }

  /** The menu opens the course's announcements, materials, tests, forum and notes with what each reads. */
  @Test
  public void subScreensOpenWithTheCourseTheyRead() {
    Backend.login("student01", "pass1234");
    Activity detail = detail(1);
    FragmentCourseChapter chapters = Courses.fragment(detail, FragmentCourseChapter.class);
    // Waits for the chapters, since the note screen's intent carries them.
    Backend.await(() -> chapters.getChapters() != null && !chapters.getChapters().isEmpty(), 20000);
    Screens.nextStarted();

    shadowOf(detail).clickMenuItem(R.id.course_action_announcement);
    // Announcements receive only the course id.
    Intent announcements = Screens.nextStarted();
    assertEquals(ActivityCourseAnnouncement.class.getName(), announcements.getComponent().getClassName());
    assertEquals(1, announcements.getIntExtra("intent_key_course_id", -1));

    // Parallel arrays, in the same order: menu item, expected screen, and a text from course 1's
    // seeded data that the opened screen shows.
    int[] items = {R.id.course_action_courseware, R.id.course_action_test, R.id.course_action_forum,
        R.id.course_action_note};
    Class<?>[] screens = {ActivityCourseWare.class, ActivityCourseTestList.class, ActivityCourseForum.class,
        ActivityCourseNote.class};
    String[] shown = {"Setup checklist", "Quiz 1: getting started", "Cannot find javac", "Loop tips"};
    for (int i = 0; i < items.length; i++) {
      shadowOf(detail).clickMenuItem(items[i]);
      Intent intent = Screens.nextStarted();
      assertEquals(screens[i].getName(), intent.getComponent().getClassName());
      // Every one of these screens receives the course detail bean, with id 1.
      assertEquals(1, Courses.detailOf(intent).getId());
      if (screens[i] == ActivityCourseNote.class) {
        ArrayList<CourseChapterBean> sent = intent.getParcelableArrayListExtra("intent_chapter_list");
        // The note screen receives the whole chapter list loaded on the detail page.
        assertEquals(chapters.getChapters().size(), sent.size());
      }
      Activity screen = Screens.launch(intent);
      // Copied into a local so the lambda captures a fixed value.
      String first = shown[i];
      Backend.await(() -> Screens.texts(screen).contains(first), 20000);
    }
  }
}
