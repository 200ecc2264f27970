/*
 * Covers the platform home, the organisation home and its course tab, and the course filter, each
 * launched through Courses.main with a different argument. Tests wait with Backend.await for grid
 * rows, banners and lists to load, take pending started intents with Screens.nextStarted before a
 * tap, and then check the intent the tap started, often through Courses.detailOf for the course
 * title. currentBanner finds the banner in view from the pager's layout, and clickLabel finds a
 * filter label across the expandable groups. Courses that belong to one organisation are asserted
 * absent from the others' lists.
 */
package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityQyCourseFilter;
import cn.valmetia.ui.activity.ActivityQyTeacher;
import cn.valmetia.ui.activity.mine.ActivityCourseList;
import cn.valmetia.ui.fragment.FragmentCourseGrid;
import cn.valmetia.ui.fragment.FragmentQymoocCourseGrid;
import cn.valmetia.ui.fragment.FragmentQymoocHome;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform home, the organisation home and course tab, the course filter. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {

  /** The banner page the pager shows. */
  private static View currentBanner(ViewPager pager) {
    // The shown page is the child whose left edge equals the pager's horizontal scroll; this only
    // works after the pager has been laid out.
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
        return pager.getChildAt(i);
      }
    }
    // If no child lines up with the scroll, the test fails with this message.
    throw new AssertionError("no banner page shown");
  }

  /** The platform's banner and course grid; the last page stops paging; a tap opens the course. */
  @Test
  public void platformHomeShowsBannerAndGridStopsAtTheLastPageAndOpensACourse() {
    Activity main = Courses.main(0);
    View page = Courses.fragment(main, FragmentCourseGrid.class).getView();
    AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridview);
    ViewPager banner = (ViewPager) page.findViewById(R.id.viewpager);
    List<String> union = List.of("Java Programming Basics", "Data Structures", "Introduction to Statistics",
        "Business English");
    // The four titles and the banner adapter must both be present before the banner count and the
    // paging are checked.
    Backend.await(() -> Courses.rows(grid).containsAll(union) && banner.getAdapter() != null, 20000);
    assertTrue(banner.getAdapter().getCount() > 0);

    ((ScrollView) page.findViewById(R.id.scrollView)).scrollTo(0, 100000);
    // The page is scrolled to the bottom and pulled up by 400, which asks for the next page; after
    // the last page the toast says there is no more.
    Courses.pull(page.findViewById(R.id.swiperefreshlayout), -400);
    assertEquals("没有更多了", Courses.toast());

    Screens.nextStarted();
    Screens.clickRow(grid, Courses.rows(grid).indexOf("Data Structures"));
    assertEquals("Data Structures", Courses.detailOf(Screens.awaitNextStarted(20000)).getTitle());
  }

  /** The platform switch: the other platform's courses and banners; a banner opens its course. */
  @Test
  public void switchingThePlatformLoadsItsCoursesAndBannersAndABannerOpensItsCourse() {
    Courses.logout();
    Activity main = Courses.main(0);
    View page = Courses.fragment(main, FragmentCourseGrid.class).getView();
    AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridview);
    ViewGroup dots = (ViewGroup) page.findViewById(R.id.layout_hint_circle);
    // the platform's own banner (one) must be in before the switch, or it lands among the other platform's dots
    Backend.await(() -> Courses.rows(grid).contains("Business English") && dots.getChildCount() == 1, 20000);
    assertFalse(Courses.rows(grid).contains("Starting a Small Business"));

    shadowOf(main).clickMenuItem(R.id.home_action_change_platform);
    // After the switch the grid holds the other platform's course and the hint row holds three
    // dots.
    Backend.await(() -> Courses.rows(grid).contains("Starting a Small Business") && dots.getChildCount() == 3, 20000);
    assertEquals(View.VISIBLE, dots.getVisibility());

    Screens.nextStarted();
    ViewPager banner = (ViewPager) page.findViewById(R.id.viewpager);
    // The page is measured and laid out at 480 by 854 by hand, so the pager's children have
    // positions for currentBanner.
    page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
    page.layout(0, 0, 480, 854);
    currentBanner(banner).performClick();
    // The banner in view opens its course, and the title is read from the started intent.
    assertEquals("Java Programming Basics", Courses.detailOf(Screens.awaitNextStarted(20000)).getTitle());
  }

  /** "recent study" and "my courses" ask a guest to log in and open the list of that kind for a user. */
  @Test
  public void recentStudyAndMyCoursesOpenTheirListsOnlyForAUser() {
    Courses.logout();
    Activity main = Courses.main(0);
    View page = Courses.fragment(main, FragmentCourseGrid.class).getView();
    Screens.nextStarted();
    // For a guest the button starts the login screen within the tap, so nextStarted reads it
    // without waiting.
    page.findViewById(R.id.btnRecentStudy).performClick();
    assertEquals(ActivityLogin.class.getName(), Screens.nextStarted().getComponent().getClassName());

    Backend.login("student01", "pass1234");
    // The pending started intent is taken again after logging in, so the next read is the list
    // intent.
    Screens.nextStarted();
    page.findViewById(R.id.btnRecentStudy).performClick();
    Intent recent = Screens.nextStarted();
    assertEquals(ActivityCourseList.class.getName(), recent.getComponent().getClassName());
    // The course list is told its kind through a byte extra: 2 for recent study and 1 for the
    // course-filter button's list.
    assertEquals(2, recent.getByteExtra("bundle_key_course_type", (byte) 0));
    page.findViewById(R.id.btnCourseFilter).performClick();
    Intent mine = Screens.nextStarted();
    assertEquals(ActivityCourseList.class.getName(), mine.getComponent().getClassName());
    assertEquals(1, mine.getByteExtra("bundle_key_course_type", (byte) 0));
  }

  /** An organisation's home shows its courses and lecturers; each opens its screen. */
  @Test
  public void organisationHomeShowsItsCoursesAndLecturersAndOpensThem() {
    // Argument 1 opens an organisation home; its lecturers list and grid load together with the
    // banner.
    Activity main = Courses.main(1);
    View page = Courses.fragment(main, FragmentQymoocHome.class).getView();
    AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridview);
    AdapterView<?> lecturers = (AdapterView<?>) page.findViewById(R.id.listview);
    ViewPager banner = (ViewPager) page.findViewById(R.id.viewpager);
    Backend.await(() -> Courses.rows(grid).containsAll(List.of("Java Programming Basics", "Data Structures"))
        && Courses.rows(lecturers).contains("Wang Fang") && banner.getAdapter() != null, 20000);
    // "Workshop Safety" belongs to the organisation opened with argument 3, so it must not appear
    // here.
    assertFalse(Courses.rows(grid).contains("Workshop Safety"));

    Screens.nextStarted();
    Screens.clickRow(lecturers, Courses.rows(lecturers).indexOf("Wang Fang"));
    Intent teacher = Screens.nextStarted();
    assertEquals(ActivityQyTeacher.class.getName(), teacher.getComponent().getClassName());
    // The lecturer is passed as a serializable QyTeacherBean under the teacher key.
    assertEquals("Wang Fang", ((QyTeacherBean) teacher.getSerializableExtra("bundle_key_teacher")).getName());

    Screens.clickRow(grid, Courses.rows(grid).indexOf("Data Structures"));
    assertEquals("Data Structures", Courses.detailOf(Screens.awaitNextStarted(20000)).getTitle());
  }

  /** The organisation's course tab lists its courses and opens one. */
  @Test
  public void organisationCourseTabListsItsCoursesAndOpensOne() {
    Activity main = Courses.main(3);
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(1);
    AdapterView<?> grid = (AdapterView<?>) Courses.fragment(main, FragmentQymoocCourseGrid.class).getView()
        .findViewById(R.id.gridview);
    // The adapter is checked for null first, because rows cannot be read before the tab's grid has
    // one.
    Backend.await(() -> grid.getAdapter() != null && Courses.rows(grid).contains("Workshop Safety"), 20000);
    assertFalse(Courses.rows(grid).contains("Java Programming Basics"));

    Screens.nextStarted();
    Screens.clickRow(grid, Courses.rows(grid).indexOf("Workshop Safety"));
    assertEquals("Workshop Safety", Courses.detailOf(Screens.awaitNextStarted(20000)).getTitle());
  }

  /** Clicks the label chip of that name in the filter's expanded groups. */
  private static void clickLabel(ExpandableListView groups, String name) {
    // Each group's first child is built through the adapter, and its chip grid is searched; the
    // first group holding the name wins, and a name in no group fails the test.
    ExpandableListAdapter adapter = groups.getExpandableListAdapter();
    for (int group = 0; group < adapter.getGroupCount(); group++) {
      AdapterView<?> chips = (AdapterView<?>) adapter.getChildView(group, 0, true, null, groups)
          .findViewById(R.id.gridview);
      int index = Courses.rows(chips).indexOf(name);
      if (index >= 0) {
        Screens.clickRow(chips, index);
        return;
      }
    }
    throw new AssertionError("no label " + name);
  }

  /** The labels chosen in the filter narrow the course tab; reset brings all courses back. */
  @Test
  public void chosenLabelsNarrowTheCourseTabAndResetClearsThem() {
    Activity main = Courses.main(1);
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(1);
    AdapterView<?> grid = (AdapterView<?>) Courses.fragment(main, FragmentQymoocCourseGrid.class).getView()
        .findViewById(R.id.gridview);
    // The course tab must show the unfiltered list, including "Java Programming Basics", before
    // filtering.
    Backend.await(() -> grid.getAdapter() != null && Courses.rows(grid).contains("Java Programming Basics"), 20000);

    Screens.nextStarted();
    main.findViewById(R.id.ll_qy_course_filter).performClick();
    Intent toFilter = Screens.nextStarted();
    assertEquals(ActivityQyCourseFilter.class.getName(), toFilter.getComponent().getClassName());
    Activity filter = Screens.launch(toFilter);
    ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.list);
    Backend.await(() -> groups.getExpandableListAdapter() != null, 20000);
    // The filter must offer exactly two label groups.
    assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
    clickLabel(groups, "Advanced");
    filter.findViewById(R.id.btn_filter_ensure).performClick();
    // Confirming the filter starts ActivityMain again instead of only finishing.
    assertTrue(Screens.nextStarted().getComponent().getClassName().endsWith("ActivityMain"));
    // With the chosen label, "Java Programming Basics" leaves the grid while "Data Structures"
    // stays.
    Backend.await(() -> !Courses.rows(grid).contains("Java Programming Basics"), 20000);
    assertTrue(Courses.rows(grid).contains("Data Structures"));

    main.findViewById(R.id.ll_qy_course_filter).performClick();
    // The filter is opened again, and its reset button must bring every course back to the grid.
    Activity again = Screens.launch(Screens.nextStarted());
    ExpandableListView groupsAgain = (ExpandableListView) again.findViewById(R.id.list);
    Backend.await(() -> groupsAgain.getExpandableListAdapter() != null, 20000);
    again.findViewById(R.id.btn_filter_reset).performClick();
    Backend.await(() -> Courses.rows(grid).contains("Java Programming Basics"), 20000);
  }
}
