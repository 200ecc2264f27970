/*
 * Robolectric tests drive the settings screen, opened from the mine tab, against the Backend test
 * server: stored toggles, the version check with the APK download, the about page, and log out.
 * setUp starts the backend and logs out, and tearDown logs out again. openSettings clicks the
 * settings row, checks the started intent and launches it, keeping the main activity in the main
 * field. The download test wires DownloadApkService by hand: it creates the service, registers a
 * recording listener on its binder, makes the app's bindService return that binder, and then
 * delivers the start intent the app produced. Changes to shared singletons such as AppConfig are
 * undone in finally blocks.
 */
package cn.valmetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.config.AppConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.service.DownloadApkService;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.activity.mine.ActivityAboutMooc;
import cn.valmetia.ui.activity.mine.ActivitySettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings (toggles, version check and the APK download, about) and log out, opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * The main activity from the last openSettings call; the logout test reads its name label and
   * login link after the settings screen has acted.
   */
  private ActivityMain main;

  @Before
  public void setUp() {
    Backend.start();
    Account.loggedOut();
  }

  /** The tests share one JVM: leave nobody logged in. */
  @After
  public void tearDown() {
    Account.loggedOut();
  }

  private Activity openSettings() {
    main = Account.mineTab();
    Screens.nextStarted();
    main.findViewById(R.id.layout_setting).performClick();
    Intent open = Screens.awaitNextStarted(5000);
    // Fails early if the row opened some other screen, before launch builds it.
    assertEquals(ActivitySettings.class.getName(), open.getComponent().getClassName());
    return Screens.launch(open);
  }

  private static void idle() {
    // Runs every task queued on the main looper, such as handler posts from callbacks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theTogglesAreStoredInUserConfig() {
    Activity settings = openSettings();
    // The starting values are captured, so the test works whatever state earlier runs left.
    boolean play = Account.user().isWifiPlayVideo();
    boolean download = Account.user().isWifiDownloadVideo();
    boolean push = Account.user().isPushMessage();

    // Each of the two rows and the push toggle flips one stored flag in the user config.
    settings.findViewById(R.id.rl_wifi_play_video).performClick();
    settings.findViewById(R.id.rl_wifi_download_course).performClick();
    settings.findViewById(R.id.tb_message_push).performClick();
    assertEquals(!play, Account.user().isWifiPlayVideo());
    assertEquals(!download, Account.user().isWifiDownloadVideo());
    assertEquals(!push, Account.user().isPushMessage());

    // Tapping the play toggle button itself flips the same flag back.
    settings.findViewById(R.id.tb_wifi_play_video).performClick();
    assertEquals(play, Account.user().isWifiPlayVideo());
    // leave them as they were
    Account.user().setWifiDownloadVideo(download);
    // Only the play flag went back through the UI, so the other two are restored directly.
    Account.user().setPushMessage(push);
  }

  @Test
  public void aNewerVersionIsOfferedAndItsApkDownloadedWithProgress() throws Exception {
    try {
      // The backend now advertises version code 2 as "2.0".
      Backend.start().setLatestVersion(2, "2.0");
      // what the start screen stores from mobile_version/get_latest (ActivityAppStart.saveUpdateInfo)
      JSONObject latest = JSON.parseObject(Account.get("mobile_version/get_latest?type=android_version")).getJSONObject("data");
      // The values are copied into AppConfig as the start screen would store them; code 2 against
      // the installed 1.0 makes the settings screen offer the update.
      AppConfig app = AppConfig.getInstance(AppContext.getInstance());
      app.setLatestVersionCode(latest.getIntValue("version_code"));
      app.setLatestVersionName(latest.getString("version_name"));
      app.setApkUrl(latest.getString("url"));

      Activity settings = openSettings();
      // Shows the installed version name, not the advertised one.
      assertEquals("1.0", Account.text(settings, R.id.tv_versoninfo_num));
      // Only created: onBind and onStartCommand are called by hand below, as the real system
      // would.
      ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class).create();
      // A list that tolerates appends from posted tasks while the await below reads it.
      List<Object> reports = new CopyOnWriteArrayList<>();
      // The empty intent has no "download_url", so readExtras stores nothing yet.
      DownloadApkService.DownloadBinder binder = (DownloadApkService.DownloadBinder) service.get().onBind(new Intent());
      binder.setCallback(reports::add);
      // The app's bindService to DownloadApkService now receives this binder, so the app's binder
      // calls reach the same instance the test holds.
      shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
          new ComponentName(RuntimeEnvironment.getApplication(), DownloadApkService.class), binder);

      settings.findViewById(R.id.rl_versoninfo).performClick();
      AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("检测更新", shadowOf(offer).getTitle().toString());
      offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // the click only: the service is started before the binding connects, as on a device
      while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null) {
        // Runs one main-looper task at a time and stops as soon as a service start is recorded,
        // before any later task runs.
        shadowOf(Looper.getMainLooper()).runOneTask();
      }
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      // The URL is the stored relative APK path on the API base, and the title is "2", matching
      // the version code stored above.
      assertEquals(ApiUrls.BASE_URL + "download/valmetia-2.0.apk", started.getStringExtra("download_url"));
      assertEquals("2", started.getStringExtra("title"));
      // Delivers the app's intent, so readExtras stores the URL and title with startId 1.
      service.withIntent(started).startCommand(0, 1);
      // Runs the remaining queued tasks, which include the binding's connection.
      idle();

      // Waits up to 30 seconds until the newest report is no longer a progress Integer, meaning
      // the File or the IOException has arrived.
      Backend.await(() -> !reports.isEmpty() && !(reports.get(reports.size() - 1) instanceof Integer), 30000);
      Object result = reports.get(reports.size() - 1);
      assertTrue(String.valueOf(result), result instanceof File);
      File apk = (File) result;
      assertTrue(apk.length() > 0);
      // The last percent report, 100, comes just before the result; it appears only when the
      // server sends a content length.
      assertEquals(100, reports.get(reports.size() - 2));
      // At least one progress report came before anything else.
      assertTrue(reports.get(0) instanceof Integer);
      // then the package installer is offered the downloaded file, through the app's provider, with read access
      Intent install = Screens.awaitNextStarted(5000);
      assertEquals(Intent.ACTION_VIEW, install.getAction());
      assertEquals("content", install.getData().getScheme());
      assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      // Reading through the content resolver checks that the provider serves the whole downloaded
      // file.
      try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
        assertEquals(apk.length(), in.readAllBytes().length);
      }
      assertEquals("application/vnd.android.package-archive", install.getType());
    } finally {
      // Puts the backend and stored config back to version 1 "1.0" even if an assertion failed, so
      // later tests are not offered an update.
      Backend.start().setLatestVersion(1, "1.0");
      AppConfig app = AppConfig.getInstance(AppContext.getInstance());
      app.setLatestVersionCode(1);
      app.setLatestVersionName("1.0");
      app.setApkUrl("download/valmetia-1.0.apk");
    }
  }

  @Test
  public void theSameVersionIsReportedUpToDateAndTheAboutPageShowsIt() {
    AppConfig app = AppConfig.getInstance(AppContext.getInstance());
    // A latest code equal to the installed one should produce the up-to-date message.
    app.setLatestVersionCode(1);
    Activity settings = openSettings();
    settings.findViewById(R.id.rl_versoninfo).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("检测更新", shadowOf(dialog).getTitle().toString());
    assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // The positive button of this dialog only closes it; no service start is recorded.
    assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

    settings.findViewById(R.id.rl_about_app).performClick();
    Intent about = Screens.awaitNextStarted(5000);
    assertEquals(ActivityAboutMooc.class.getName(), about.getComponent().getClassName());
    Activity page = Screens.launch(about);
    assertEquals(page.getString(R.string.app_name), Account.text(page, R.id.tvAppName));
    // The about page shows the installed version name with its prefix.
    assertEquals("版本 1.0", Account.text(page, R.id.tvVersion));
  }

  @Test
  public void loggingOutClearsTheSessionAndTellsTheMineTab() {
    Backend.login("student01", "pass1234");
    Activity settings = openSettings();
    // The mine tab fills the name asynchronously; waiting for it gives the later empty-name check
    // meaning.
    Backend.await(() -> "student01".equals(Account.text(main, R.id.tvName)), 20000);
    assertEquals("退出账号", Account.text(settings, R.id.settings_logout));
    // Created just before the click and stopped after logout, so its messages cover only the
    // logout.
    Account.Events events = new Account.Events();

    settings.findViewById(R.id.rl_exit).performClick();
    // Logout goes through the server, and a user id of 0 shows the local session has been cleared.
    Backend.await(() -> Account.user().getUserId() == 0, 20000);
    events.stop();
    assertEquals("", Account.user().getUserToken());
    assertEquals("", Account.user().getUserName());
    assertEquals(0, Account.user().getOrgId());
    // The id of the account just logged out, 1, stays on as the previous user id.
    assertEquals(1, Account.user().getPreUserId());
    assertTrue(events.messages.contains("broadcast_action_logout"));
    assertEquals("登录", Account.text(settings, R.id.settings_logout));
    assertEquals("退出账号成功", Account.toast());
    assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
    assertEquals("", Account.text(main, R.id.tvName));
    // In this non-organisation case the settings screen stays open; compare the test below.
    assertFalse(settings.isFinishing());

    // logged out, the same row opens the login screen
    Screens.nextStarted();
    // With nobody logged in, the same row starts the login screen instead.
    settings.findViewById(R.id.rl_exit).performClick();
    assertEquals(ActivityLogin.class.getName(), Screens.awaitNextStarted(5000).getComponent().getClassName());
  }

  @Test
  public void loggingOutOfAnOrganisationAccountRestartsAtTheOrganisationList() {
    Backend.login("harbor01", "pass1234");
    AppConfig app = AppConfig.getInstance(AppContext.getInstance());
    // Set before openSettings: server mode 3 with qy login 1, applied with applyIf(true).
    app.setServerMode(3);
    app.setQyLogin(1);
    app.applyIf(true);
    Activity settings = openSettings();
    Screens.nextStarted();

    settings.findViewById(R.id.rl_exit).performClick();
    // Here logout ends by finishing the settings screen.
    Backend.await(settings::isFinishing, 20000);
    assertEquals(ActivityQyMoocMain.class.getName(), Screens.awaitNextStarted(5000).getComponent().getClassName());
    // The organisation-login flag is reset, the session is cleared and the organisation id is no
    // longer 4.
    assertEquals(0, app.getQyLogin());
    assertEquals(0, Account.user().getUserId().intValue());
    assertNotEquals(4, Account.user().getOrgId());
  }
}
