/*
 * Robolectric tests for the search screen, reached from the main screen's menu item for each tab.
 * openSearch waits for a menu tap to start ActivitySearch and launches it. search submits a
 * keyword and then waits for the result panel to become visible. Each check reads rows from the
 * result list or the history list. The history tests first clear the stored history, which
 * UserConfig keeps across screens, so their expected lists start from nothing.
 */
package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.ActivityQyTeacher;
import cn.valmetia.ui.activity.ActivitySearch;
import cn.valmetia.ui.activity.ActivityVideoDetail;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search of platform courses, organisation courses, lecturers and videos, with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

  /** The search screen the main screen opens from its menu item. */
  private static Activity openSearch(Activity main, int menuItem) throws InterruptedException {
    // This result is thrown away, so the call after the menu click returns the start that the
    // click caused.
    Screens.nextStarted();
    // the main screen drops a second tap on the same menu item within 500 ms, even from an earlier test
    Thread.sleep(600);
    shadowOf(main).clickMenuItem(menuItem);
    Intent intent = Screens.nextStarted();
    assertEquals(ActivitySearch.class.getName(), intent.getComponent().getClassName());
    Activity search = Screens.launch(intent);
    // The test waits until the search field exists, because search looks it up by id.
    Backend.await(() -> search.findViewById(R.id.search_src_text) != null, 10000);
    return search;
  }

  /** Types the keyword and submits it the way the keyboard's search key does; waits for the answer. */
  private static void search(Activity search, String keyword) {
    View results = search.findViewById(R.id.layout_result);
    // The result panel is hidden first, so the wait below sees this search's answer rather than
    // the panel left over from an earlier search.
    results.setVisibility(View.GONE);
    View view = search.findViewById(R.id.search_src_text);
    // The test climbs from the inner text field to the SearchView that holds it.
    while (!(view instanceof SearchView)) {
      view = (View) view.getParent();
    }
    ((SearchView) view).setQuery(keyword, true);
    Backend.await(() -> results.getVisibility() == View.VISIBLE, 20000);
  }

  private static AdapterView<?> results(Activity search) {
    return (AdapterView<?>) search.findViewById(R.id.listview);
  }

  /** Platform courses: a keyword finds its courses, is kept in the history, and a result opens its course. */
  @Test
  public void courseSearchFindsCoursesKeepsTheKeywordAndOpensAResult() throws Exception {
    // The history is emptied first, so the check at the end expects only this test's keyword.
    UserConfig.getInstance(AppContext.getInstance()).setSearchHistory("");
    Activity main = Courses.main(0);
    Activity search = openSearch(main, R.id.home_action_search);
    search(search, "Statistics");
    assertTrue(Courses.rows(results(search)).contains("Introduction to Statistics"));
    assertFalse(Courses.rows(results(search)).contains("Data Structures"));

    // The tap uses the row's current index, so it finds the course wherever it lands in the
    // results.
    Screens.clickRow(results(search), Courses.rows(results(search)).indexOf("Introduction to Statistics"));
    assertEquals("Introduction to Statistics", Courses.detailOf(Screens.awaitNextStarted(20000)).getTitle());

    Activity again = openSearch(main, R.id.home_action_search);
    // The history lists the keyword and then the trailing row that clears it.
    assertEquals(List.of("Statistics", "清空搜索历史"), Courses.rows((AdapterView<?>) again.findViewById(R.id.lvSearchHistory)));
  }

  /** The organisation's searches: courses (and none found), lecturers and videos, each opening its screen. */
  @Test
  public void organisationSearchesFindCoursesLecturersAndVideos() throws Exception {
    Activity main = Courses.main(1);
    BottomNavigationBar tabs = (BottomNavigationBar) main.findViewById(R.id.bottom_bar);

    // Each tab has its own search menu item, so the tab is chosen before that item is clicked.
    tabs.selectTab(1);
    Activity courses = openSearch(main, R.id.course_action_search);
    search(courses, "Data");
    assertTrue(Courses.rows(results(courses)).contains("Data Structures"));
    assertFalse(Courses.rows(results(courses)).contains("Java Programming Basics"));
    // A keyword with no matches must show the empty view and its text.
    search(courses, "nothing like this");
    assertEquals(View.VISIBLE, courses.findViewById(R.id.jxEmptyView).getVisibility());
    assertTrue(Screens.texts(courses.findViewById(R.id.jxEmptyView)).contains("暂无相关课程"));

    tabs.selectTab(2);
    Activity lecturers = openSearch(main, R.id.teacher_action_search);
    search(lecturers, "Wang");
    Screens.clickRow(results(lecturers), Courses.rows(results(lecturers)).indexOf("Wang Fang"));
    // The lecturer bean in the started intent carries the name of the row that was tapped.
    Intent teacher = Screens.nextStarted();
    assertEquals(ActivityQyTeacher.class.getName(), teacher.getComponent().getClassName());
    assertEquals("Wang Fang", ((QyTeacherBean) teacher.getSerializableExtra("bundle_key_teacher")).getName());

    tabs.selectTab(3);
    Activity videos = openSearch(main, R.id.video_action_search);
    search(videos, "library");
    // A video that does not match the keyword must be absent.
    assertFalse(Courses.rows(results(videos)).contains("Campus tour"));
    Screens.clickRow(results(videos), Courses.rows(results(videos)).indexOf("How to use the library"));
    Intent video = Screens.nextStarted();
    assertEquals(ActivityVideoDetail.class.getName(), video.getComponent().getClassName());
    assertEquals("How to use the library", ((QyVideoBean) video.getSerializableExtra("bundle_key_qyvideo")).getTitle());
  }

  /** The history: ten keywords at most, newest first, none twice; a kept keyword searches again; clear empties it. */
  @Test
  public void historyKeepsTenDistinctKeywordsNewestFirstAndClears() throws Exception {
    UserConfig.getInstance(AppContext.getInstance()).setSearchHistory("");
    Activity main = Courses.main(0);
    Activity search = openSearch(main, R.id.home_action_search);
    // There are eleven distinct keywords, one more than the ten the history may keep.
    String[] words = {"alpha", "bravo", "charlie", "delta", "echo", "foxtrot", "golf", "hotel", "india", "juliet",
        "kilo"};
    for (String word : words) {
      search(search, word);
    }
    // Searching a kept keyword again must not add it a second time.
    search(search, "echo");

    Activity again = openSearch(main, R.id.home_action_search);
    AdapterView<?> history = (AdapterView<?>) again.findViewById(R.id.lvSearchHistory);
    // The expected list is kilo, juliet, india, hotel, golf, foxtrot, echo, delta, charlie, bravo.
    // Alpha, the oldest, is dropped, and echo stays in its first place even after it was searched
    // again.
    List<String> expected = new ArrayList<>();
    for (int i = words.length - 1; i >= 1; i--) {
      expected.add(words[i]);
    }
    expected.add("清空搜索历史");
    assertEquals(expected, Courses.rows(history));

    // Row 0 is kilo. Tapping it runs the search again and puts the keyword back into the field.
    Screens.clickRow(history, 0);
    Backend.await(() -> again.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE, 20000);
    assertEquals("kilo", ((android.widget.TextView) again.findViewById(R.id.search_src_text)).getText().toString());

    // The last row is the clear entry. Tapping it empties both the stored history and the adapter.
    Screens.clickRow(history, history.getAdapter().getCount() - 1);
    assertEquals("", UserConfig.getInstance(AppContext.getInstance()).getSearchHistory());
    assertEquals(0, history.getAdapter().getCount());
  }
}
