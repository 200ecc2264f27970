/*
 * Robolectric tests for the course category menu and the course list screen, run against the
 * backend that Backend starts and logs into. Each test reaches a screen, polls with Backend.await
 * until the adapter holds the expected rows, checks the extras of the intent a tap starts, and
 * then launches that intent to check the next screen. The removal test re-adds course 4 in a
 * finally block, so later runs find the same course set.
 */
package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.course.ActivityCourseMenu;
import cn.valmetia.ui.activity.mine.ActivityCourseList;
import cn.valmetia.ui.fragment.FragmentCourseGrid;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The course categories and the course list screen (my courses, recently learned, one category). */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

  /**
   * The menu and the course list both keep their rows under the id listview, so one lookup serves
   * both screens.
   */
  private static AdapterView<?> list(Activity screen) {
    return (AdapterView<?>) screen.findViewById(R.id.listview);
  }

  /** The course list the platform home's "my courses" (1) or "recent study" (2) button opens. */
  private static Activity courseListFromHome(int button) {
    Activity main = Courses.main(0);
    View page = Courses.fragment(main, FragmentCourseGrid.class).getView();
    // This result is thrown away so that the call after the click returns the start that the click
    // itself caused.
    Screens.nextStarted();
    page.findViewById(button).performClick();
    Intent intent = Screens.nextStarted();
    // This fails at once if a button opens some other screen, instead of failing later on a view
    // that is missing.
    assertEquals(ActivityCourseList.class.getName(), intent.getComponent().getClassName());
    return Screens.launch(intent);
  }

  /** The categories with their course counts; a category opens the list of its courses. */
  @Test
  public void categoryOpensTheListOfItsCourses() {
    Activity main = Courses.main(0);
    // The menu click starts nothing that is read back; the menu screen is launched next from a new
    // intent of its own.
    shadowOf(main).clickMenuItem(R.id.home_action_change_platform);
    Activity menu = Screens.launch(new Intent(main, ActivityCourseMenu.class));
    AdapterView<?> categories = list(menu);
    // The test waits for five rows: the leading all-courses row plus four categories.
    Backend.await(() -> categories.getAdapter().getCount() == 5, 20000);
    assertEquals(List.of("全部课程", "Computer Science", "Mathematics", "Languages", "Business"), Courses.rows(categories));

    Screens.nextStarted();
    // Row 2 is Mathematics, because row 0 is the all-courses row.
    Screens.clickRow(categories, 2);
    Intent intent = Screens.nextStarted();
    // Each extra is read with a default of 0, so a missing extra fails the assertion rather than
    // passing.
    assertEquals(3, intent.getByteExtra("bundle_key_course_type", (byte) 0));
    assertEquals(2, intent.getIntExtra("bundle_key_course_type_id", 0));
    Activity courses = Screens.launch(intent);
    assertEquals("Mathematics", ((Toolbar) courses.findViewById(R.id.toolbar)).getTitle().toString());
    Backend.await(() -> Courses.rows(list(courses)).contains("Introduction to Statistics"), 20000);
    // A course from another category must be absent, which shows that the list is filtered and not
    // just loaded.
    assertFalse(Courses.rows(list(courses)).contains("Java Programming Basics"));
  }

  /** On the union platform: the spinner narrows the categories to one kind, and the row tapped is the one opened. */
  @Test
  public void unionCategoriesNarrowedByKindOpenTheCategoryTapped() {
    Activity main = Courses.main(0);
    Activity menu = Screens.launch(new Intent(main, ActivityCourseMenu.class));
    AdapterView<?> categories = list(menu);
    Backend.await(() -> categories.getAdapter().getCount() == 5, 20000);

    ((Spinner) menu.findViewById(R.id.spinner)).setSelection(2);
    Backend.await(() -> categories.getAdapter().getCount() == 2, 10000);
    assertEquals(List.of("Languages", "Business"), Courses.rows(categories));
    Screens.nextStarted();
    Screens.clickRow(categories, 0);
    Intent intent = Screens.nextStarted();
    // Row 0 of the narrowed list is Languages. The extras must carry its id 3 and category type 1,
    // not those of row 0 in the full list, which is the all-courses row.
    assertEquals(3, intent.getIntExtra("bundle_key_course_type_id", 0));
    assertEquals(1, intent.getIntExtra("bundle_key_category_type", 0));
    Activity courses = Screens.launch(intent);
    Backend.await(() -> Courses.rows(list(courses)).contains("Business English"), 20000);
    // This course is absent, so the list holds only the tapped category's courses.
    assertFalse(Courses.rows(list(courses)).contains("Starting a Small Business"));
  }

  /** My courses lists the user's courses; a long press removes one after the question. */
  @Test
  public void myCoursesListsTheUsersCoursesAndRemovesOne() {
    // The test logs in first, so my-courses shows this account's courses rather than the guest's
    // empty view.
    Backend.login("student01", "pass1234");
    Activity courses = courseListFromHome(R.id.btnCourseFilter);
    AdapterView<?> list = list(courses);
    Backend.await(() -> Courses.rows(list).contains("Business English"), 20000);
    assertTrue(Courses.rows(list).contains("Java Programming Basics"));
    try {
      int row = Courses.rows(list).indexOf("Business English");
      // The listener is called directly with a null view and the row as both position and id.
      list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
      // The latest dialog is the removal question, and its positive button confirms the removal.
      AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
      question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      Backend.await(() -> !Courses.rows(list).contains("Business English"), 20000);
      assertTrue(Courses.rows(list).contains("Java Programming Basics"));
    } finally {
      // This runs even when an assertion fails, so the course set stays the same for the next run.
      join(4);
    }
  }

  /** For recently learned courses and for a guest: the course learned lately; a guest gets the "go learn" button. */
  @Test
  public void recentCoursesForAUserAndTheGoLearnButtonForAGuest() {
    Backend.login("student01", "pass1234");
    Activity recent = courseListFromHome(R.id.btnRecentStudy);
    Backend.await(() -> list(recent).getAdapter().getCount() > 0, 20000);
    // Row 0 must be the course learned most recently.
    assertEquals("Java Programming Basics", Courses.rows(list(recent)).get(0));

    // Only the stored user id and token are reset; the open screens stay as they are.
    Courses.logout();
    // The extras repeat what the my-courses button sends (type 1, id -1), here for a guest.
    Activity mine = Screens.launch(new Intent(recent, ActivityCourseList.class)
        .putExtra("bundle_key_course_type", (byte) 1).putExtra("bundle_key_course_type_id", -1));
    View empty = mine.findViewById(R.id.jxEmptyView);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(View.GONE, mine.findViewById(R.id.swiperefreshlayout).getVisibility());
    // For a guest the empty view's button finishes the list screen.
    mine.findViewById(R.id.btnEmpty).performClick();
    assertTrue(mine.isFinishing());
  }

  /** Puts the user back in the course (what the test removed). */
  private static void join(int courseId) {
    // The flag is a one-element array so the anonymous callback can set it. Every outcome sets it,
    // so the wait ends on success, on an error or on an expired session alike.
    boolean[] done = new boolean[1];
    ExamApi.getInstance().selectCourse(new NetworkCallback() {
      @Override public void onSessionOutOfDate() { done[0] = true; }
      @Override public void onResult(NetworkResultBean bean) { done[0] = true; }
      @Override public void onRequestError(String errorMessage) { done[0] = true; }
      @Override public void onRequestEnd() {}
    }, ParamUtils.copyStrings("user_id", "course_id"),
        ParamUtils.toStrings(UserConfig.getInstance(AppContext.getInstance()).getUserId(), courseId));
    // Only completion is awaited. The result is not checked, so a failed re-join does not hide the
    // test's own failure.
    Backend.await(() -> done[0], 20000);
  }
}
