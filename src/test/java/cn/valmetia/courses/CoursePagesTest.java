/*
 * Robolectric tests for a course's announcement screens and for a banner on the organisation home.
 * The announcement tests launch ActivityCourseAnnouncement directly with a course id. The banner
 * test lays out the home page so it can tap the banner page that is on screen. Both follow the
 * started intent into a page that shows a WebView, then check what the shadow of that WebView
 * recorded.
 */
package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.ui.activity.ActivityAnnouncement;
import cn.valmetia.ui.activity.ActivityBanner;
import cn.valmetia.ui.activity.ActivityCourseAnnouncement;
import cn.valmetia.ui.fragment.FragmentQymoocHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A course's announcements, and a banner's web page. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest {

  private static Activity announcements(int courseId) {
    // The backend must be running before the screen is launched, because the screen loads its list
    // as soon as it opens.
    Backend.start();
    return Screens.launch(new Intent(AppContext.getInstance(), ActivityCourseAnnouncement.class)
        .putExtra("intent_key_course_id", courseId));
  }

  /**
   * Only direct children of layoutRoot are searched. The first WebView found is returned, and the
   * result is null if there is none.
   */
  private static WebView webView(Activity screen) {
    ViewGroup root = (ViewGroup) screen.findViewById(R.id.layoutRoot);
    for (int i = 0; i < root.getChildCount(); i++) {
      if (root.getChildAt(i) instanceof WebView) {
        return (WebView) root.getChildAt(i);
      }
    }
    return null;
  }

  /** The course's announcements, newest first; one opens with its text. */
  @Test
  public void announcementsListNewestFirstAndOneOpensWithItsText() {
    Activity screen = announcements(1);
    AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.listview);
    Backend.await(() -> Courses.rows(list).contains("Welcome"), 20000);
    List<String> rows = Courses.rows(list);
    // The index must be at least 0 and come before Welcome; a missing row gives -1 and fails the
    // check.
    assertTrue(rows.indexOf("Quiz 1 is open") >= 0 && rows.indexOf("Quiz 1 is open") < rows.indexOf("Welcome"));

    Screens.nextStarted();
    // The row is tapped by its current position, so the order check above and this tap use the
    // same list.
    Screens.clickRow(list, rows.indexOf("Quiz 1 is open"));
    Intent intent = Screens.nextStarted();
    assertEquals(ActivityAnnouncement.class.getName(), intent.getComponent().getClassName());
    Activity page = Screens.launch(intent);
    assertEquals("Quiz 1 is open", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    // The shadow keeps the data from the last loadDataWithBaseURL call, so this checks the body
    // text and not the URL.
    assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("Quiz 1 is open until Friday."));
  }

  /** A course without announcements: the empty text instead of the list. */
  @Test
  public void courseWithoutAnnouncementsShowsTheEmptyText() {
    Activity screen = announcements(5);
    View empty = screen.findViewById(R.id.tvEmptyAnnouncement);
    // The empty text only appears once the answer has arrived, so the test waits for it before
    // checking that the list is hidden.
    Backend.await(() -> empty.getVisibility() == View.VISIBLE, 20000);
    assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
  }

  /** The organisation home's web-page banner opens the page under its title; the dialog closes once it has loaded. */
  @Test
  public void bannerOpensItsWebPageUnderItsTitle() {
    View home = Courses.fragment(Courses.main(1), FragmentQymoocHome.class).getView();
    ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
    ViewGroup dots = (ViewGroup) home.findViewById(R.id.layout_hint_circle);
    // Two dots means both banners have loaded.
    Backend.await(() -> dots.getChildCount() == 2, 20000);
    Screens.nextStarted();
    // The position is set without smooth scrolling, so that page becomes current at once.
    pager.setCurrentItem(201, false);
    // Without a measure and layout pass every child's left edge would be 0. The lefts could not
    // then be told apart, and the scroll match below would hit the wrong pages.
    home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
    home.layout(0, 0, 480, 854);
    for (int i = 0; i < pager.getChildCount(); i++) {
      // The child whose left edge equals the pager's scroll offset is the page on screen, and only
      // that page is clicked.
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
        pager.getChildAt(i).performClick();
      }
    }
    Intent intent = Screens.nextStarted();
    assertEquals(ActivityBanner.class.getName(), intent.getComponent().getClassName());
    Activity page = Screens.launch(intent);
    assertEquals("Northbridge library hours", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    WebView web = webView(page);
    String url = shadowOf(web).getLastLoadedUrl();
    // The expected URL carries the banner code and the URL-encoded title.
    assertEquals("http://www.courses.example/valmetia/advert/page?code=101_homepage_01&title=Northbridge%20library%20hours", url);
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading.isShowing());
    // The load finishing is signalled by hand through the client the shadow holds. The dialog must
    // be showing before this call and hidden after it.
    shadowOf(web).getWebViewClient().onPageFinished(web, url);
    assertFalse(loading.isShowing());
  }
}
