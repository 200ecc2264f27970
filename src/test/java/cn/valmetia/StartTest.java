/*
 * Checks start-up against the shared server under Robolectric. setUp resets the stored user to a
 * logged-out, not-first-launch state. organisations launches the splash, asserts that it asks for
 * the organisation screen, launches that screen and waits for the server's rows. The tests then
 * check the list contents, the first-launch guide, the update prompt for a newer server version,
 * and which screen and server mode each row leads to.
 */
package cn.valmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import cn.valmetia.bean.qymain.QyMoocoMainBean;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.ActivityAppStart;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.dialog.JxUpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The start job: splash and version check, first-launch guide, the organisation screen and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private StandInServer server;
  private UserConfig user;

  @Before
  public void setUp() {
    server = Backend.start();
    user = UserConfig.getInstance(RuntimeEnvironment.getApplication());
    // With appInit false the splash goes straight on, as organisations expects; the guide test
    // sets it true itself.
    user.setAppInit(false);
    // Every test starts logged out, so where a row leads does not depend on a login left by an
    // earlier test.
    user.setUserId(0);
    user.setToken("");
  }

  /** Splash, then the organisation screen listing the platform row and the server's organisations. */
  private Activity organisations() {
    Screens.launch(ActivityAppStart.class);
    Intent next = Screens.awaitNextStarted(30000);
    assertEquals(ActivityQyMoocMain.class.getName(), next.getComponent().getClassName());
    // The splash is left as is; only the screen it asked for is launched.
    Activity screen = Screens.launch(next);
    AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.listView);
    // More than one row means the server's list arrived, since the platform row is there without
    // it.
    Backend.await(() -> list.getAdapter().getCount() > 1, 30000);
    return screen;
  }

  @Test
  public void theAppStartsAtTheOrganisationListFromTheServer() {
    AdapterView<?> list = (AdapterView<?>) organisations().findViewById(R.id.listView);
    List<String> names = new ArrayList<>();
    // Starts at 1 to skip the platform row; from 1 on, the items are the server's QyMoocoMainBean
    // entries.
    for (int i = 1; i < list.getAdapter().getCount(); i++) {
      names.add(((QyMoocoMainBean) list.getAdapter().getItem(i)).getName());
    }
    // Four rows: the platform row plus the three organisations named below.
    assertEquals(4, list.getAdapter().getCount());
    assertTrue(names.contains("Northbridge Academy"));
    assertTrue(names.contains("Harbor Institute of Technology"));
    assertTrue(names.contains("Riverside Vocational College"));
  }

  @Test
  public void theFirstLaunchShowsTheGuideWhoseLastPageOpensTheOrganisations() {
    user.setAppInit(true);
    Activity splash = Screens.launch(ActivityAppStart.class);
    ViewPager guide = (ViewPager) splash.findViewById(R.id.viewpager);
    Backend.await(() -> guide.getAdapter() != null, 30000);
    assertEquals(View.VISIBLE, guide.getVisibility());
    assertEquals(4, guide.getAdapter().getCount());
    // The guide holds the splash until its button is pressed, so nothing has been started yet,
    // while the first-launch flag is already cleared.
    assertEquals(null, Screens.nextStarted());
    assertFalse(user.isAppInit());
    // Jumps to the last of the 4 pages without animation; the loop then clicks whichever laid-out
    // page shows its enter button.
    guide.setCurrentItem(3, false);
    for (int i = 0; i < guide.getChildCount(); i++) {
      View enter = guide.getChildAt(i).findViewById(R.id.btn_guide_enter);
      if (enter.getVisibility() == View.VISIBLE) {
        enter.performClick();
      }
    }
    assertEquals(ActivityQyMoocMain.class.getName(), Screens.nextStarted().getComponent().getClassName());
  }

  @Test
  public void aNewerVersionOnTheServerShowsTheUpdatePrompt() {
    // Version 2 is newer than the server's usual 1 and makes the app offer an update. The finally
    // block restores it even when the wait fails, because every later test shares this server.
    server.setLatestVersion(2, "1.1");
    try {
      FragmentActivity screen = (FragmentActivity) organisations();
      // The prompt is a fragment, so the wait polls the fragment manager until a JxUpdateDialog is
      // among its fragments.
      Backend.await(() -> screen.getSupportFragmentManager().getFragments().stream()
          .anyMatch(f -> f instanceof JxUpdateDialog), 10000);
    } finally {
      server.setLatestVersion(1, "1.0");
    }
    // After the reset a fresh start must show no update dialog once the list has loaded.
    FragmentActivity again = (FragmentActivity) organisations();
    for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
      assertFalse(fragment instanceof JxUpdateDialog);
    }
  }

  @Test
  public void theRowsOpenThePlatformTheOrganisationOrItsLogin() {
    // Row 0 is the platform row and rows 1 to 3 the organisations; with no one logged in, only row
    // 2 opens the login screen.
    String[] expected = {ActivityMain.class.getName(), ActivityMain.class.getName(), ActivityLogin.class.getName(),
        ActivityMain.class.getName()};
    // The server mode AppConfig must hold after each row's click, by row index.
    int[] modes = {2, 3, 3, 3};
    for (int row = 0; row < expected.length; row++) {
      // Each row gets a freshly launched splash and organisation screen, so clicks never pile up
      // on one list.
      Activity screen = organisations();
      Screens.clickRow((AdapterView<?>) screen.findViewById(R.id.listView), row);
      Intent next = Screens.awaitNextStarted(30000);
      assertEquals(expected[row], next.getComponent().getClassName());
      assertEquals(modes[row], AppConfig.getInstance(screen).getServerMode());
    }
  }
}
