/*
 * Walks the app the way a user would. It starts the server, launches the splash, pages through the
 * guide and presses its enter button. Then, for each organisation row, it opens the screen the row
 * leads to, visits every bottom tab, and logs in where a login form appears. Robolectric only
 * records start requests, so each next screen is launched by hand from the recorded intent. After
 * every step, show lets answers arrive, saves a numbered screenshot and prints the visible texts.
 */
package cn.valmetia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.valmetia.ui.activity.ActivityAppStart;

/**
 * The start command (README): the stand-in server, then the app from its launcher under Robolectric, following
 * its own navigation; prints each screen that opens and what it shows, and saves a screenshot of each to
 * target/screens/. Not part of the test run: started with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h854dp")
public class StartApp {
  private static final File SHOTS = new File("target/screens");
  /**
   * Numbers the screenshot files so they sort in the order taken.
   */
  private int shot;

  @Test
  public void start() throws Exception {
    System.out.println("stand-in server on port " + Backend.start().port());

    Activity splash = show(Screens.launch(ActivityAppStart.class), "splash");
    ViewPager guide = (ViewPager) splash.findViewById(R.id.viewpager);
    // The adapter is not set right after launch, so the looper is pumped until it is before the
    // page count is read.
    Backend.await(() -> guide.getAdapter() != null, 30000);
    for (int page = 0; page < guide.getAdapter().getCount(); page++) {
      guide.setCurrentItem(page, false);
      show(splash, "guide page " + (page + 1));
    }
    // After the page loop the last page is current; only a laid-out page whose enter button is
    // visible gets the click.
    for (int i = 0; i < guide.getChildCount(); i++) {
      View enter = guide.getChildAt(i).findViewById(R.id.btn_guide_enter);
      if (enter.getVisibility() == View.VISIBLE) {
        enter.performClick();
      }
    }
    // Kept so choose can rebuild a fresh organisation screen from it before every row.
    Intent toOrganisations = Screens.awaitNextStarted(10000);

    Activity organisations = choose(toOrganisations);
    AdapterView<?> list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    for (int row = 0; row < list.getAdapter().getCount(); row++) {
      Screens.clickRow(list, row);
      Intent next = Screens.awaitNextStarted(30000);
      Activity screen = show(Screens.launch(next), "row " + row + " opens");
      BottomNavigationBar tabs = (BottomNavigationBar) screen.findViewById(R.id.bottom_bar);
      if (tabs != null) {
        // The tab count is read from the item container in the bar's own library layout.
        int count = ((ViewGroup) tabs.findViewById(
            com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildCount();
        for (int tab = 0; tab < count; tab++) {
          tabs.selectTab(tab);
          // Gives the tab's requests 3 s to answer before the screenshot.
          settle(3000);
          show(screen, "row " + row + ", tab " + (tab + 1));
        }
      }
      // A login is tried only when the opened screen carries the login form ids.
      if (screen.findViewById(R.id.etUsername) != null) {
        ((EditText) screen.findViewById(R.id.etUsername)).setText("harbor01");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("pass1234");
        screen.findViewById(R.id.btnLogin).performClick();
        settle(5000);
        show(screen, "after logging in");
      }
      // A new organisation screen replaces the one left behind, and list is re-read because the
      // old adapter belongs to the old screen.
      organisations = choose(toOrganisations);
      list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    }
    System.out.println("screenshots in " + SHOTS.getAbsolutePath());
  }

  /** The organisation screen, once its list holds the server's organisations. */
  private Activity choose(Intent intent) throws Exception {
    // Launches from a copy, leaving the kept intent untouched for the next row.
    Activity organisations = Screens.launch(new Intent(intent));
    AdapterView<?> list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    // A count above 1 is taken to mean the server's organisations have arrived; the first row is
    // there without them.
    Backend.await(() -> list.getAdapter().getCount() > 1, 30000);
    return show(organisations, "organisations");
  }

  private Activity show(Activity activity, String step) throws Exception {
    settle(1500);
    // For example "03-ActivityQyMoocMain.png": the counter in two digits, then the activity class.
    File file = new File(SHOTS, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
    Screens.screenshot(activity, file);
    System.out.println("== " + step + ": " + activity.getClass().getSimpleName() + " (" + file.getName() + ")");
    System.out.println("   shows: " + String.join(" | ", Screens.texts(activity)));
    return activity;
  }

  /** Lets answers from the server arrive for a while. */
  private static void settle(long millis) {
    long end = System.currentTimeMillis() + millis;
    // Waits until the clock passes end. The timeout is one second longer, so a condition that
    // turns true at end is always seen before the wait could fail.
    Backend.await(() -> System.currentTimeMillis() > end, millis + 1000);
  }
}
