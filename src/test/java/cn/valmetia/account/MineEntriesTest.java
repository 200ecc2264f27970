/*
 * Tests of the mine tab, logged out and logged in, and of the screens its rows and menu open. Rows
 * are clicked on an ActivityMain opened by Account.mineTab. The requested intent is checked
 * against the expected activity and then launched. Content that loads from the server is polled
 * through awaitText, which searches every text Screens.texts finds in the activity. Students and
 * teachers are logged in through Backend.login before the tab opens, so the tab starts with the
 * session already stored. The courseware test seeds a local database row and removes it again in a
 * finally block.
 */
package cn.valmetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.ActivityMineCourseWare;
import cn.valmetia.ui.activity.mine.ActivityMineGroup;
import cn.valmetia.ui.activity.mine.ActivityMineMessage;
import cn.valmetia.ui.activity.mine.ActivitySettings;
import cn.valmetia.ui.activity.mine.ActivityTeachingCourse;
import cn.valmetia.ui.activity.mine.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The mine tab logged out and in, and the screens its rows open: groups, messages, teaching courses, courseware, scan. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest {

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

  /** Clicks a row of the mine tab and launches what it asks for. */
  private static Activity open(ActivityMain main, int row, Class<? extends Activity> expected) {
    // Takes any pending request off first, so the intent awaited after the click is the one this
    // row asked for.
    Screens.nextStarted();
    main.findViewById(row).performClick();
    Intent next = Screens.awaitNextStarted(5000);
    assertEquals(expected.getName(), next.getComponent().getClassName());
    return Screens.launch(next);
  }

  private static void awaitText(Activity activity, String text) {
    try {
      Backend.await(() -> String.join("|", Screens.texts(activity)).contains(text), 20000);
    } catch (AssertionError e) {
      // On timeout the test fails with the texts that were present, instead of a bare await
      // failure.
      throw new AssertionError("no \"" + text + "\" in " + Screens.texts(activity), e);
    }
  }

  @Test
  public void loggedOutEveryRowButSettingsAsksForTheLogin() {
    ActivityMain main = Account.mineTab();
    assertEquals("", Account.text(main, R.id.tvName));
    assertEquals(View.GONE, main.findViewById(R.id.layout_mine_block).getVisibility());
    // The avatar and four rows must each lead to ActivityLogin when nobody is logged in.
    int[] gated = {R.id.ivAvatar, R.id.layout_mine_course, R.id.layout_mine_message, R.id.layout_mine_group,
        R.id.layout_mine_course_ware};
    for (int row : gated) {
      // Cleared on every pass, so each assertion sees the request made by that row's click.
      Screens.nextStarted();
      main.findViewById(row).performClick();
      assertEquals(ActivityLogin.class.getName(), Screens.awaitNextStarted(5000).getComponent().getClassName());
    }
    // Settings is the one row that opens without a login.
    open(main, R.id.layout_setting, ActivitySettings.class);
  }

  @Test
  public void loggedInAStudentSeesOwnGroupsAndMessagesButNoTeachingBlock() {
    Backend.login("student01", "pass1234");
    ActivityMain main = Account.mineTab();
    // The header fills in after the profile loads, so the name is polled for.
    Backend.await(() -> "student01".equals(Account.text(main, R.id.tvName)), 20000);
    assertEquals("Likes programming and music.", Account.text(main, R.id.tvIntro));
    assertEquals(View.GONE, main.findViewById(R.id.layout_mine_block).getVisibility());

    Activity groups = open(main, R.id.layout_mine_group, ActivityMineGroup.class);
    awaitText(groups, "Java Study Circle");
    // contains on the list of texts needs an exact element match. The wait above has already
    // confirmed that the list loaded.
    assertFalse(Screens.texts(groups).contains("Statistics Reading Group"));

    Activity messages = open(main, R.id.layout_mine_message, ActivityMineMessage.class);
    // one conversation with teacher01: the latest message and the count
    awaitText(messages, "teacher01|Thank you, I will.");
    awaitText(messages, "2条消息");
  }

  @Test
  public void aTeacherSeesTheTeachingCourses() {
    Backend.login("teacher01", "teach1234");
    ActivityMain main = Account.mineTab();
    // For a teacher, the teaching block is visible as soon as the tab opens, without an await.
    assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mine_block).getVisibility());
    Activity teaching = open(main, R.id.layout_mine_teaching, ActivityTeachingCourse.class);
    awaitText(teaching, "Java Programming Basics");
    awaitText(teaching, "Data Structures");
    // Checked after both awaits, so a missing course is not just a list that has not loaded yet.
    assertFalse(Screens.texts(teaching).contains("Introduction to Statistics"));
  }

  @Test
  public void theCoursewareRowListsTheDownloadedCourses() throws Exception {
    Backend.login("student01", "pass1234");
    // Saves a downloaded-file record with status 1 for course 990 straight into the local
    // database. Only the record is written; no file is created at the path.
    CourseWareFileDao files = CourseWareFileDao.getInstance(RuntimeEnvironment.getApplication());
    CourseWareFileInfoBean file = new CourseWareFileInfoBean();
    file.setFileId(990001);
    file.setTitle("Week 1 slides");
    file.setCourseId(990);
    file.setCourseName("Downloaded Course 990");
    file.setPath(RuntimeEnvironment.getApplication().getFilesDir() + "/week1.pdf");
    file.setStatus(1);
    files.save(file);
    try {
      ActivityMain main = Account.mineTab();
      Activity courseware = open(main, R.id.layout_mine_course_ware, ActivityMineCourseWare.class);
      awaitText(courseware, "Downloaded Course 990");
    } finally {
      // Every record for course 990 is deleted even if the test fails, so later tests do not list
      // it.
      for (CourseWareFileInfoBean saved : files.findByCourseId(990)) {
        files.deleteById(saved);
      }
    }
  }

  @Test
  public void theScanScreenDecodesTheCodeInThePicture() throws Exception {
    ActivityMain main = Account.mineTab();
    // logged out, the scan item asks for the login
    ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(0);
    Screens.nextStarted();
    shadowOf(main).clickMenuItem(R.id.mine_action_scan);
    assertEquals(ActivityLogin.class.getName(), Screens.awaitNextStarted(5000).getComponent().getClassName());

    Backend.login("student01", "pass1234");
    // The options menu is rebuilt after the login, before the second click.
    main.invalidateOptionsMenu();
    Screens.nextStarted();
    shadowOf(main).clickMenuItem(R.id.mine_action_scan);
    Intent next = Screens.awaitNextStarted(5000);
    assertEquals(MipcaActivityCapture.class.getName(), next.getComponent().getClassName());

    // The camera permission and a resolvable camera activity for ACTION_IMAGE_CAPTURE are
    // registered before the scan screen launches.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
    cameraApp.activityInfo = new android.content.pm.ActivityInfo();
    cameraApp.activityInfo.packageName = "com.android.camera";
    cameraApp.activityInfo.name = "com.android.camera.Camera";
    cameraApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
    cameraApp.activityInfo.applicationInfo.packageName = "com.android.camera";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    Activity scan = Screens.launch(next);
    // Launching the scan screen by itself starts the capture request that is read here.
    ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

    Intent photo = new Intent();
    // The picture is delivered as a bitmap in the "data" extra of the result.
    photo.putExtra("data", qrCode("http://www.courses.example/valmetia/course/1"));
    shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, photo);
    assertEquals("http://www.courses.example/valmetia/course/1", Account.text(scan, R.id.tvResult));

    // a picture without a code
    scan.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1001);
    ShadowActivity.IntentForResult again = shadowOf(scan).getNextStartedActivityForResult();
    Intent blank = new Intent();
    // A blank 120 by 120 bitmap, which holds no code.
    blank.putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
    shadowOf(scan).receiveResult(again.intent, Activity.RESULT_OK, blank);
    assertEquals("未识别到二维码", Account.text(scan, R.id.tvResult));
  }

  /** A QR code as the camera app hands it back: a bitmap, black modules on white, with a quiet zone. */
  private static Bitmap qrCode(String text) throws Exception {
    // Encodes the text into a 240 by 240 matrix in which a set bit marks a dark module.
    BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    for (int y = 0; y < matrix.getHeight(); y++) {
      for (int x = 0; x < matrix.getWidth(); x++) {
        // Set bits become opaque black (0xFF000000) and clear bits opaque white (0xFFFFFFFF), so
        // the picture has full alpha.
        bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
      }
    }
    return bitmap;
  }
}
