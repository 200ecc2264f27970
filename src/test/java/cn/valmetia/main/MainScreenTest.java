/*
 * Checks the main screen under Robolectric in platform mode (server modes 1 and 2) and
 * organisation mode (mode 3). Tab by tab, it checks the toolbar title, the menu ids, the visible
 * fragment and what each menu item starts. Screens are reached either through an organisation list
 * row with Ui.openRow, or directly with platform(), which sets mode 2 before the launch. Started
 * intents are captured rather than followed, so each check reads the intent's target and extras.
 * Ui.start runs before and after every test.
 */
package cn.valmetia.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.config.AppConfig;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.ActivityQyCourseFilter;
import cn.valmetia.ui.activity.ActivitySearch;
import cn.valmetia.ui.activity.group.ActivityGroupCreate;
import cn.valmetia.ui.activity.group.ActivityGroupSearch;
import cn.valmetia.ui.activity.mine.MipcaActivityCapture;
import cn.valmetia.ui.fragment.FragmentCourseGrid;
import cn.valmetia.ui.fragment.FragmentDownloadCourseList;
import cn.valmetia.ui.fragment.FragmentGroup;
import cn.valmetia.ui.fragment.FragmentMine;
import cn.valmetia.ui.fragment.FragmentQymoocHome;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs, toolbar and menus in the platform and the organisation modes, and its Back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  /**
   * Set before a launch, and read again after a platform switch to check the new mode.
   */
  private AppConfig config;

  @Before
  public void setUp() {
    Ui.start();
    config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
  }

  /** Leaves no session behind for the tests that follow in this JVM. */
  @After
  public void tearDown() {
    Ui.start();
  }

  /** The main screen in platform mode 2, as the organisation list's first row leaves it. */
  private Activity platform() {
    // The mode is set before ActivityMain is launched.
    config.setServerMode(2);
    config.applyIf(true);
    Activity main = Screens.launch(ActivityMain.class);
    // Returns only after the first course has been loaded.
    Ui.awaitText(main, "Java Programming Basics");
    return main;
  }

  private static String title(Activity main) {
    // String.valueOf turns a null title into "null", so the assertions always compare strings.
    return String.valueOf(Ui.toolbar(main).getTitle());
  }

  @Test
  public void thePlatformRowOpensFourTabsEachWithItsToolbarAndMenu() {
    Activity main = Ui.openRow(0);
    assertTrue(main instanceof ActivityMain);
    Ui.awaitText(main, "Java Programming Basics");
    assertEquals("浙江省平台", title(main));
    // A width above zero shows the title view was laid out, not only given text.
    assertTrue("the toolbar title is laid out", Ui.titleView(main).getWidth() > 0);
    assertEquals(asList(R.id.home_action_search, R.id.home_action_change_platform), Ui.menu(main));
    assertEquals("切换至示例", Ui.toolbar(main).getMenu().findItem(R.id.home_action_change_platform).getTitle());

    Ui.tab(main, 1);
    Ui.awaitText(main, "Java Study Circle");
    assertEquals("小组", title(main));
    assertTrue(Ui.titleView(main).getWidth() > 0);
    assertEquals(asList(R.id.group_action_search, R.id.group_action_create), Ui.menu(main));
    // Kept so a later visit can check that the same fragment object is shown again.
    FragmentGroup groups = Ui.fragment(main, FragmentGroup.class);
    assertTrue(Ui.fragment(main, FragmentCourseGrid.class).isHidden());

    Ui.tab(main, 2);
    assertEquals("下载", title(main));
    assertTrue(Ui.fragment(main, FragmentDownloadCourseList.class).isVisible());

    Ui.tab(main, 3);
    // The mine tab hides the toolbar entirely.
    assertEquals(View.GONE, Ui.toolbar(main).getVisibility());
    assertTrue(Ui.fragment(main, FragmentMine.class).isVisible());
    TextView login = (TextView) main.findViewById(R.id.tv_login);
    assertEquals("logged out, the mine tab offers the login", View.VISIBLE, login.getVisibility());
    assertEquals("点击登录", login.getText().toString());

    Ui.tab(main, 1);
    assertSame("a tab's fragment is made once and shown again", groups, Ui.fragment(main, FragmentGroup.class));
    assertTrue(groups.isVisible());
    assertEquals(View.VISIBLE, Ui.toolbar(main).getVisibility());
  }

  @Test
  public void backOnAnotherTabReturnsToTheFirstTabAndOnTheFirstLeaves() {
    Activity main = platform();
    BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_bar);
    Ui.tab(main, 3);
    assertTrue("the mine tab's first visit shows its hint", Screens.texts(main).contains("在这里设置下载、播放和推送"));

    // The first Back on tab 3 selects tab 0 instead of closing. Only a Back on tab 0 finishes the
    // activity.
    Ui.back(main);
    assertFalse(main.isFinishing());
    assertEquals(0, bar.getCurrentSelectedPosition());
    assertTrue(Ui.fragment(main, FragmentCourseGrid.class).isVisible());
    assertFalse("Back takes the hint away", Screens.texts(main).contains("在这里设置下载、播放和推送"));
    assertEquals("浙江省平台", title(main));

    Ui.back(main);
    assertTrue(main.isFinishing());
  }

  @Test
  public void theMenuItemsOpenTheirScreensOrTheLoginFirst() {
    Activity main = platform();
    Intent search = Ui.tapMenu(main, R.id.home_action_search);
    Ui.assertOpens(ActivitySearch.class, search);
    // Each search menu item sends its own intent_key_search_type: 0 here, and 1, 2 and 3 from the
    // course, teacher and video tabs in organisation mode.
    assertEquals(0, search.getIntExtra("intent_key_search_type", -1));
    assertFalse("scanning needs a login", Ui.menu(main).contains(R.id.mine_action_scan));

    Ui.tab(main, 1);
    Ui.assertOpens(ActivityGroupSearch.class, Ui.tapMenu(main, R.id.group_action_search));
    // While logged out, creating a group starts the login instead.
    Ui.assertOpens(ActivityLogin.class, Ui.tapMenu(main, R.id.group_action_create));

    Backend.login("student01", "pass1234");
    // Drains the intents started during the login, so that the next nextStarted returns the one
    // from the menu tap.
    while (Screens.nextStarted() != null) {
      // what the login screen asked for
    }
    Ui.assertOpens(ActivityGroupCreate.class, Ui.tapMenu(main, R.id.group_action_create));
    Ui.tab(main, 0);
    // After login, the first tab's menu gains the scan item.
    assertEquals(asList(R.id.home_action_search, R.id.home_action_change_platform, R.id.mine_action_scan), Ui.menu(main));
    Ui.assertOpens(MipcaActivityCapture.class, Ui.tapMenu(main, R.id.mine_action_scan));
  }

  @Test
  public void theDownloadTabOffersToEmptyItOnlyWhileSomethingIsDownloaded() throws Exception {
    // A download record for course 1 is saved before launch, so the download tab offers the clean
    // item.
    DownloadInfoDao downloads = DownloadInfoDao.getInstance(RuntimeEnvironment.getApplication());
    DownloadInfoBean video = new DownloadInfoBean();
    video.setVideoId("cc-java-101");
    video.setCourseId(1);
    video.setCourseName("Java Programming Basics");
    video.setTitle("Installing the JDK");
    video.setCoursewareId("1");
    video.setUnitId(111);
    video.setStatus(400);
    video.setPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cc-java-101.mp4").getPath());
    downloads.save(video);
    Activity main = platform();
    Ui.tab(main, 2);
    assertEquals(asList(R.id.download_clean_course), Ui.menu(main));

    // Confirming removes course 1's records, and the clean item then disappears from the menu.
    Ui.tapMenu(main, R.id.download_clean_course);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals(asList(), Ui.menu(main));
    assertTrue(downloads.findByCourseId(1).isEmpty());
  }

  @Test
  public void theMenuSwitchesBetweenTheTwoPlatforms() {
    Activity main = platform();
    // In mode 2, the other platform's course is not listed.
    assertFalse(Screens.texts(main).contains("Starting a Small Business"));

    // Each tap swaps between modes 2 and 1 and changes the title and the item's label. It also
    // loads that platform's courses.
    Ui.tapMenu(main, R.id.home_action_change_platform);
    assertEquals(1, config.getServerMode());
    assertEquals("示例课程", title(main));
    assertEquals("切换至省平台", Ui.toolbar(main).getMenu().findItem(R.id.home_action_change_platform).getTitle());
    assertEquals("正在切换至摩课平台", Ui.toast());
    Ui.awaitText(main, "Starting a Small Business");

    Ui.tapMenu(main, R.id.home_action_change_platform);
    assertEquals(2, config.getServerMode());
    assertEquals("省平台课程", title(main));
    assertEquals("切换至示例", Ui.toolbar(main).getMenu().findItem(R.id.home_action_change_platform).getTitle());
    // After switching back, the other platform's course must vanish before the first platform's
    // course is checked.
    Backend.await(() -> !Screens.texts(main).contains("Starting a Small Business"), 20000);
    assertTrue(Screens.texts(main).contains("Java Programming Basics"));
  }

  @Test
  public void anOrganisationRowOpensFiveTabsUnderItsNameAndLogo() {
    Activity main = Ui.openRow(1);
    // Opening row 1 sets server mode 3.
    assertEquals(3, config.getServerMode());
    TextView name = (TextView) main.findViewById(R.id.toolbar_title);
    assertEquals("Northbridge Academy", name.getText().toString());
    assertEquals(View.VISIBLE, name.getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.qy_logo).getVisibility());
    assertTrue(Ui.fragment(main, FragmentQymoocHome.class).isVisible());
    // The home tab has no menu items.
    assertEquals(asList(), Ui.menu(main));

    Ui.tab(main, 1);
    assertEquals("课程", name.getText().toString());
    assertEquals(View.VISIBLE, main.findViewById(R.id.ll_qy_course_filter).getVisibility());
    assertEquals(asList(R.id.course_action_search), Ui.menu(main));
    assertEquals(1, Ui.tapMenu(main, R.id.course_action_search).getIntExtra("intent_key_search_type", -1));
    main.findViewById(R.id.ll_qy_course_filter).performClick();
    Ui.assertOpens(ActivityQyCourseFilter.class, Screens.nextStarted());

    Ui.tab(main, 2);
    assertEquals("讲师", name.getText().toString());
    assertEquals(View.GONE, main.findViewById(R.id.ll_qy_course_filter).getVisibility());
    assertEquals(asList(R.id.teacher_action_search), Ui.menu(main));
    assertEquals(2, Ui.tapMenu(main, R.id.teacher_action_search).getIntExtra("intent_key_search_type", -1));

    Ui.tab(main, 3);
    assertEquals("视频", name.getText().toString());
    assertEquals(asList(R.id.video_action_search), Ui.menu(main));
    assertEquals(3, Ui.tapMenu(main, R.id.video_action_search).getIntExtra("intent_key_search_type", -1));

    Ui.tab(main, 4);
    assertEquals(View.GONE, Ui.toolbar(main).getVisibility());
    assertTrue(Ui.fragment(main, FragmentMine.class).isVisible());

    // Back from tab 4 returns to the home tab, whose title is the organisation name again. The
    // toolbar's back arrow then finishes the screen.
    Ui.back(main);
    assertEquals("Northbridge Academy", name.getText().toString());
    navigationButton(main).performClick();
    assertTrue("the back arrow returns to the organisation list", main.isFinishing());
  }

  private static View navigationButton(Activity main) {
    // Finds the navigation icon as the toolbar's first ImageButton child. If there is none, the
    // test fails with an AssertionError.
    ViewGroup toolbar = Ui.toolbar(main);
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) {
        return toolbar.getChildAt(i);
      }
    }
    throw new AssertionError("no navigation button");
  }
}
