/*
 * Checks a course's test list and the taking of a test. Both tests reach the list through
 * Course.open and the course menu, find rows by paper name, and build each row with the adapter's
 * getView to read its texts. The second test takes Quiz 2 outside the WebView. It reads the URL
 * the exam screen loaded, fetches that page and posts its answer form with HttpURLConnection, then
 * resumes the list screen and waits for the paper's status to change.
 */
package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseTestDetailBean;
import cn.valmetia.ui.activity.course.ActivityCourseExam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course's tests and taking a test in the exam web page. */
@RunWith(RobolectricTestRunner.class)
public class CourseTestTest {

  private static ListView tests(Activity screen) {
    ListView list = (ListView) screen.findViewById(R.id.listview);
    // The adapter is set and filled only after the network answers. Waiting for at least one row
    // keeps row() from scanning an empty list.
    Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
    return list;
  }

  private static int row(ListView list, String paper) {
    for (int row = 0; row < list.getAdapter().getCount(); row++) {
      if (paper.equals(((CourseTestDetailBean) list.getAdapter().getItem(row)).getPaper_name())) {
        return row;
      }
    }
    // When the paper is missing, the failure names it instead of handing the caller a row index.
    throw new AssertionError("no test " + paper);
  }

  /** What the browser does with the page: GET it, or POST its form, through the JVM proxy to the stand-in server. */
  private static String http(String url, String form) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // A null form means a GET. Otherwise the body is written as URL-encoded UTF-8, and the method
    // becomes POST.
    if (form != null) {
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // For status 400 and above the body comes from the error stream, so a refused request still
    // returns its page for the assertion message.
    try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
      in.transferTo(body);
    }
    // The body is decoded as UTF-8 whatever charset the response declares.
    return body.toString(StandardCharsets.UTF_8);
  }

  @Test
  public void testsOfTheCourseShowTheirStateAndACourseWithoutTestsSaysSo() {
    Backend.login("student01", "pass1234");
    Activity screen = Course.menu(Course.open(1), R.id.course_action_test);
    ListView list = tests(screen);
    // getView with a null convert view builds a fresh row from the adapter's item, so its texts
    // can be read without the list being laid out.
    List<String> taken = Screens.texts(list.getAdapter().getView(row(list, "Quiz 1: getting started"), null, list));
    assertTrue(taken.toString(), taken.contains("得分：50.0分；") && taken.contains("答对：1题") && taken.contains("查看测验"));
    List<String> open = Screens.texts(list.getAdapter().getView(row(list, "Quiz 2: control flow"), null, list));
    assertTrue(open.toString(), open.contains("测试用时：30分钟；") && open.contains("总分：100分") && open.contains("开始测验"));

    // Course 4 has no tests, so its screen shows the empty view in place of rows.
    Activity none = Course.menu(Course.open(4), R.id.course_action_test);
    Backend.await(() -> none.findViewById(R.id.jxEmptyView).getVisibility() == View.VISIBLE, 20000);
    assertTrue(Screens.texts(none).contains("暂无相关测验"));
  }

  @Test
  public void aTestIsTakenInTheExamPageAndTheListShowsTheResult() throws Exception {
    Backend.login("harbor01", "pass1234");
    Activity screen = Course.menu(Course.open(1), R.id.course_action_test);
    ListView list = tests(screen);
    int row = row(list, "Quiz 2: control flow");
    list.getAdapter().getView(row, null, list).findViewById(R.id.btn_course_test).performClick();
    Intent toExam = Screens.awaitNextStarted(5000);
    assertEquals(ActivityCourseExam.class.getName(), toExam.getComponent().getClassName());
    // The list screen is paused before the exam opens, as the platform would do, so that back()
    // can resume it later.
    Course.away(screen);

    Activity exam = Screens.launch(toExam);
    ViewGroup root = (ViewGroup) exam.findViewById(R.id.layoutRoot);
    // The WebView is taken as the last child of the root layout.
    WebView page = (WebView) root.getChildAt(root.getChildCount() - 1);
    String url = shadowOf(page).getLastLoadedUrl();
    // The exam page's query must carry the test, the course and the user, each appended with &.
    assertTrue(url, url.startsWith("http://www.courses.example/valmetia/exam/mobile?") && url.contains("&test_id=2")
        && url.contains("&course_id=1") && url.contains("&username=harbor01"));

    String html = http(url, null);
    assertTrue(html, html.contains("Which loop always runs its body at least once?"));
    // Takes the form's query from its action attribute. The HTML escapes & as &amp;, and that is
    // undone before the submit URL is built.
    Matcher action = Pattern.compile("action=\"submit\\?([^\"]*)\"").matcher(html);
    assertTrue(html, action.find());
    // q0=C answers the one question on the page, and the result page must report one correct
    // answer.
    String answered = http("http://www.courses.example/valmetia/exam/submit?" + action.group(1).replace("&amp;", "&"), "q0=C");
    assertTrue(answered, answered.contains("答对：1题"));
    // After finish, back is called with no child, so the list screen is only resumed.
    exam.finish();

    Course.back(screen, null);
    // Status 1 on the row's item appears only once the list has been reloaded from the server.
    Backend.await(() -> ((CourseTestDetailBean) list.getAdapter().getItem(row)).getPaper_status() == 1, 20000);
    List<String> shown = Screens.texts(list.getAdapter().getView(row, null, list));
    // The row now reads like a taken test, as Quiz 1 does in the first test, with the score this
    // submission earned.
    assertTrue(shown.toString(), shown.contains("得分：100.0分；") && shown.contains("答对：1题") && shown.contains("查看测验"));
  }
}
