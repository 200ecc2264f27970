package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.ui.activity.ActivityAnnouncement;
import cn.valmetia.ui.activity.ActivityBanner;
import cn.valmetia.ui.activity.ActivityCourseAnnouncement;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9 and J10: a course's announcements, and a banner's web page. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest {

  private static Activity announcements(int courseId) {
    Backend.start();
    return Screens.launch(new Intent(AppContext.getInstance(), ActivityCourseAnnouncement.class)
        .putExtra("intent_key_course_id", courseId));
  }

  private static WebView webView(Activity screen) {
    ViewGroup root = (ViewGroup) screen.findViewById(R.id.layoutRoot);
    for (int i = 0; i < root.getChildCount(); i++) {
      if (root.getChildAt(i) instanceof WebView) {
        return (WebView) root.getChildAt(i);
      }
    }
    return null;
  }

  /** J9: the course's announcements, newest first; one opens with its text. */
  @Test
  public void announcementsListNewestFirstAndOneOpensWithItsText() {
    Activity screen = announcements(1);
    AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.listview);
    Backend.await(() -> Courses.rows(list).contains("Welcome"), 20000);
    List<String> rows = Courses.rows(list);
    assertTrue(rows.indexOf("Quiz 1 is open") >= 0 && rows.indexOf("Quiz 1 is open") < rows.indexOf("Welcome"));

    Screens.nextStarted();
    Screens.clickRow(list, rows.indexOf("Quiz 1 is open"));
    Intent intent = Screens.nextStarted();
    assertEquals(ActivityAnnouncement.class.getName(), intent.getComponent().getClassName());
    Activity page = Screens.launch(intent);
    assertEquals("Quiz 1 is open", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("Quiz 1 is open until Friday."));
  }

  /** J9, a course without announcements: the empty text instead of the list. */
  @Test
  public void courseWithoutAnnouncementsShowsTheEmptyText() {
    Activity screen = announcements(5);
    View empty = screen.findViewById(R.id.tvEmptyAnnouncement);
    Backend.await(() -> empty.getVisibility() == View.VISIBLE, 20000);
    assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
  }

  /** J10: a banner with a web page opens it under the banner's title; one without a page opens none. */
  @Test
  public void bannerOpensItsWebPageUnderItsTitle() {
    BannerBean banner = JSON.parseObject(
        "{\"title\":\"Open day\",\"url\":\"http://www.courses.example/open-day.html\",\"object_id\":0,\"image_url\":\"610\"}",
        BannerBean.class);
    Activity page = Screens.launch(new Intent(AppContext.getInstance(), ActivityBanner.class)
        .putExtra("intent_key_banner_info", banner));
    assertEquals("Open day", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    assertEquals("http://www.courses.example/open-day.html", shadowOf(webView(page)).getLastLoadedUrl());

    banner.setUrl("");
    Activity none = Screens.launch(new Intent(AppContext.getInstance(), ActivityBanner.class)
        .putExtra("intent_key_banner_info", banner));
    assertEquals(null, webView(none));
  }
}
