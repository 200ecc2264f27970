/*
 * Exercises course materials: listing them, downloading on Wi-Fi and on a mobile network, refusing
 * a second download of the same material, the on-device list of downloads grouped by course, and
 * select-all, refresh and paging. Downloads are observed through CourseWareFileDao records. A
 * record with status 200 counts as a finished download, and no record means nothing was
 * downloaded. setUp empties the table before each test. useWifi sets the network Robolectric
 * reports as active, and that network decides whether the app asks before downloading.
 */
package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.ui.activity.ActivityMineCourseWare;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Course materials (list, select, download) and the downloaded materials kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class CourseWareTest {

  @Before
  public void setUp() {
    Backend.login("student01", "pass1234");
    // Each test starts on a fresh device; the download table's singleton outlives Robolectric's app between tests.
    CourseWareFileDao dao = CourseWareFileDao.getInstance(AppContext.getInstance());
    // The DAO is queried course by course, so every course id is walked and each of its records is
    // deleted, which leaves the table empty.
    for (int courseId : dao.findAllCourseIds()) {
      for (CourseWareFileInfoBean row : dao.findByCourseId(courseId)) {
        dao.deleteById(row);
      }
    }
  }

  private static ListView materials(Activity screen) {
    ListView list = (ListView) screen.findViewById(R.id.listview);
    // Rows appear only after the network answers, so this waits for at least one row.
    Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
    return list;
  }

  private static void useWifi(boolean wifi) {
    ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    // In both cases the network is connected; only its type, Wi-Fi or mobile, differs.
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
  }

  /**
   * Finds a course's record by title. It returns null when there is no such title, and a null list
   * from the DAO is treated as no records.
   */
  private static CourseWareFileInfoBean record(int courseId, String title) {
    List<CourseWareFileInfoBean> rows = CourseWareFileDao.getInstance(AppContext.getInstance()).findByCourseId(courseId);
    if (rows != null) {
      for (CourseWareFileInfoBean row : rows) {
        if (title.equals(row.getTitle())) {
          return row;
        }
      }
    }
    return null;
  }

  /** Opens the course's materials, downloads the first one on Wi-Fi and waits until it is whole on the device. */
  private static CourseWareFileInfoBean download(Activity screen, int row) {
    // Downloads whichever row it is given, not only the first. The record is always looked up in
    // course 1, so callers must pass a screen of course 1.
    ListView list = materials(screen);
    View item = list.getAdapter().getView(row, null, list);
    item.findViewById(R.id.iv_course_ware_download).performClick();
    String title = ((cn.valmetia.bean.CourseWareBean) list.getAdapter().getItem(row)).getTitle();
    // A record whose status is not 200 keeps the wait going; only status 200 counts as a finished
    // file.
    Backend.await(() -> {
      CourseWareFileInfoBean saved = record(1, title);
      return saved != null && saved.getStatus() == 200;
    }, 20000);
    // The record is read again so the caller gets it as it stands after completion.
    return record(1, title);
  }

  @Test
  public void materialsAreListedAndOneIsDownloadedToTheDevice() throws Exception {
    useWifi(true);
    Activity screen = Course.menu(Course.open(1), R.id.course_action_courseware);
    ListView list = materials(screen);
    List<String> shown = Screens.texts(screen);
    assertTrue(shown.toString(), shown.contains("Setup checklist") && shown.contains("0.2MB") && shown.contains("Exercises on loops"));
    assertFalse("course videos are not materials", shown.contains("Installing the JDK"));

    // a download that fails on the way leaves no record behind, so the material can be fetched later
    String title = ((cn.valmetia.bean.CourseWareBean) list.getAdapter().getItem(0)).getTitle();
    // Sends the download to a closed port so the transfer fails. The wait then needs record(1,
    // title) to be null, meaning the failure left no record.
    Backend.proxy(Backend.closedPort());
    list.getAdapter().getView(0, null, list).findViewById(R.id.iv_course_ware_download).performClick();
    Backend.await(() -> record(1, title) == null, 20000);
    // Proxy 0 is set back before the real download below.
    Backend.proxy(0);

    CourseWareFileInfoBean saved = download(screen, 0);
    assertEquals("所选资料已经加入到下载任务中", Course.toast());
    assertEquals("Java Programming Basics", saved.getCourseName());
    File file = new File(saved.getPath());
    assertTrue(file.getPath(), file.isFile() && file.length() > 0);
    ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_course_ware_download);
    // getCreatedFromResId tells which drawable resource the icon came from. After a finished
    // download, the row's button must show the downloaded image.
    assertEquals(R.drawable.btn_ware_downloaded, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void mobileNetworkAsksFirstAndAMaterialIsNotFetchedTwice() {
    useWifi(false);
    Activity screen = Course.menu(Course.open(1), R.id.course_action_courseware);
    ListView list = materials(screen);
    String title = ((cn.valmetia.bean.CourseWareBean) list.getAdapter().getItem(1)).getTitle();

    list.getAdapter().getView(1, null, list).findViewById(R.id.iv_course_ware_download).performClick();
    // On a mobile network the click opens this dialog instead of downloading, and its title
    // identifies it.
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("流量提醒", shadowOf(ask).getTitle().toString());
    // The negative button stops the download before it starts, so no record may exist afterwards.
    Course.press(ask, DialogInterface.BUTTON_NEGATIVE);
    assertNull("stopped: nothing is downloaded", record(1, title));

    list.getAdapter().getView(1, null, list).findViewById(R.id.iv_course_ware_download).performClick();
    // The positive button lets the download go ahead over the mobile network.
    Course.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    Backend.await(() -> record(1, title) != null && record(1, title).getStatus() == 200, 20000);

    useWifi(true);
    // The reset makes toasts() list only what the next click shows.
    ShadowToast.reset();
    list.getAdapter().getView(1, null, list).findViewById(R.id.iv_course_ware_download).performClick();
    assertTrue(Course.toasts().toString(), Course.toasts().contains("该资料已在下载列表中"));
    // Exactly one record of the title must exist in course 1, so the repeated click added none.
    long copies = CourseWareFileDao.getInstance(AppContext.getInstance()).findByCourseId(1).stream()
        .filter(row -> title.equals(row.getTitle())).count();
    assertEquals(1, copies);
  }

  @Test
  public void downloadedMaterialsAreListedByCourseOpenedAndDeleted() {
    useWifi(true);
    CourseWareFileInfoBean saved = download(Course.menu(Course.open(1), R.id.course_action_courseware), 0);

    // Opened through Course.launch so that away and back can act on it later.
    Activity mine = Course.launch(new Intent(AppContext.getInstance(), ActivityMineCourseWare.class));
    ListView courses = (ListView) mine.findViewById(R.id.listview);
    assertTrue(Screens.texts(mine).contains("Java Programming Basics"));
    int row = 0;
    // The scan stops only at course 1, which the download above put on the device.
    while (((CourseWareFileInfoBean) courses.getAdapter().getItem(row)).getCourseId() != 1) {
      row++;
    }
    Screens.clickRow(courses, row);
    Intent toFiles = Screens.awaitNextStarted(5000);
    // The file screen receives the course through this extra.
    assertEquals(1, toFiles.getIntExtra("intent_key_course_id", -1));
    Course.away(mine);
    Activity files = Screens.launch(toFiles);
    ListView list = (ListView) files.findViewById(R.id.listview);
    int file = 0;
    while (!saved.getTitle().equals(((CourseWareFileInfoBean) list.getAdapter().getItem(file)).getTitle())) {
      file++;
    }
    assertTrue(Screens.texts(files).contains(saved.getTitle()));

    Screens.clickRow(list, file);
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals(saved.getPath(), open.getData().getPath());

    // Calls the long-click listener directly, with a null view and the position also passed as the
    // id.
    list.getOnItemLongClickListener().onItemLongClick(list, null, file, file);
    Course.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    // Confirming removes both the file and its record. Because the course then has no files, the
    // screen finishes.
    assertFalse(new File(saved.getPath()).exists());
    assertNull(record(1, saved.getTitle()));
    assertTrue("a course without files closes", files.isFinishing());
    // Resuming the course list shows its empty view, since no course has downloads any more.
    Course.back(mine, null);
    assertEquals(View.VISIBLE, mine.findViewById(R.id.jxEmptyView).getVisibility());
  }

  @Test
  public void selectAllRefreshAndTheEndOfTheListAndACourseWithoutMaterials() {
    Activity screen = Course.menu(Course.open(1), R.id.course_action_courseware);
    ListView list = materials(screen);
    int count = list.getAdapter().getCount();

    ((CheckBox) screen.findViewById(R.id.allChecked)).performClick();
    for (int row = 0; row < count; row++) {
      assertTrue(((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.cb_checked)).isChecked());
    }
    CheckBox first = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_checked);
    // After select-all, unchecking one row must stick on its item, as a freshly built row shows.
    first.performClick();
    assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_checked)).isChecked());

    View refresh = screen.findViewById(R.id.swiperefreshlayout);
    // The identity of the first item is kept, because a refresh replaces the items with new
    // objects and the wait below detects that.
    Object before = list.getAdapter().getItem(0);
    Course.pull(screen, refresh, 400);
    Backend.await(() -> list.getAdapter().getItem(0) != before, 20000);
    // A refresh loads the first page again, so the count must equal the count before it.
    assertEquals("a refresh shows the first page again, not twice", count, list.getAdapter().getCount());

    ShadowToast.reset();
    // A pull up asks for the next page; with no further page, the end toast is shown.
    Course.pull(screen, refresh, -400);
    assertEquals("没有更多了", Course.toast());

    Activity empty = Course.menu(Course.open(4), R.id.course_action_courseware);
    Backend.await(() -> empty.findViewById(R.id.jxEmptyView).getVisibility() == View.VISIBLE, 20000);
    assertTrue(Screens.texts(empty).contains("资源不存在"));
    // For a course without materials the header row is hidden as well as the list.
    assertEquals(View.GONE, empty.findViewById(R.id.rl_head).getVisibility());
  }
}
