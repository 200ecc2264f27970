/*
 * Robolectric tests of the downloads tab, one course's task list and the service that downloads
 * videos, with the backend and a device set up fresh for each test. Each test saves tasks straight
 * into the DAO, where a task's status says its state: 100 waiting, 300 paused, 400 done and 500
 * failed, as the asserted labels show. The file written for each task sets how many bytes count as
 * already downloaded. The service is started by hand from the intent the screens send, and
 * SlowLine holds a download part-way so that it can be paused and resumed.
 */
package cn.valmetia.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.common.util.DownloadUtils;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.service.CcDownloadService;
import cn.valmetia.ui.activity.ActivityCourseDownload;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.fragment.FragmentDownload;
import cn.valmetia.ui.fragment.FragmentDownloadCourseList;
import cn.valmetia.util.FileUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The downloads tab (modes 1/2, tab 下载), one course's download tasks, and the download service behind them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
  /**
   * The address the download service requests for this video, fetched directly to get the bytes
   * that a finished download must match.
   */
  private static final String FIRST_PROGRAM =
      "http://video.courses.example/video/file?videoid=cc-java-102&userid=YOUR_CC_USER_ID&definition=10";

  @Before
  public void setUp() {
    Backend.start();
    // Device.install runs after the backend starts, and every test reads the device's toasts,
    // fragments and service intents through it.
    Device.install();
  }

  /**
   * A task of Java Programming Basics as the chapter list queues it (DownloadUtils, the video file of FileUtils),
   * at the given status and with that many bytes already in its file.
   */
  private static DownloadInfoBean task(String videoId, String name, int unitId, int status, byte[] bytes)
      throws Exception {
    // The chapter unit sits in course 1, section 11, and the chapter list turns it into a task the
    // same way it queues one.
    CourseChapterBean unit = new CourseChapterBean();
    unit.setVideo_id(videoId);
    unit.setName(name);
    unit.setCourseId(1);
    unit.setSectionId(11);
    unit.setId(unitId);
    // Integer division gives the resource id, so units 111, 121 and 131 all become "1".
    unit.setResource_id(String.valueOf(unitId / 100));
    DownloadInfoBean bean = DownloadUtils.buildDownloadInfo(unit, "Java Programming Basics", "Getting started", 10, "1.1");
    File file = FileUtils.getVideoFile(videoId);
    // Writing the given bytes into the task's video file lets the file size stand for the progress
    // made so far.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    bean.setPath(file.getAbsolutePath());
    bean.setStatus(status);
    // Tasks are saved straight to the DAO, so the screens see them without any download having
    // run.
    DownloadInfoDao.getInstance(RuntimeEnvironment.getApplication()).save(bean);
    return bean;
  }

  /** The intent the downloads tab sends for Java Programming Basics. */
  private static Intent courseDownloads() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDownload.class);
    intent.putExtra("intent_key_course_name", "Java Programming Basics");
    intent.putExtra("intent_key_course_id", 1);
    // With a course id that has saved tasks, this opens the task list of course 1.
    intent.putExtra("intent_key_offline", (byte) 1);
    return intent;
  }

  private static AdapterView<?> tasks(Activity screen) {
    // Returns the task list inside the course screen's download fragment.
    return (AdapterView<?>) Device.fragment((FragmentActivity) screen, FragmentDownload.class).getView()
        .findViewById(R.id.listview);
  }

  /** The row of the task with that title, and its state text. */
  private static int row(AdapterView<?> rows, String title) {
    // Searches the rows in order and fails the test when no task has that title.
    ListAdapter adapter = (ListAdapter) rows.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (title.equals(((DownloadInfoBean) adapter.getItem(i)).getTitle())) {
        return i;
      }
    }
    throw new AssertionError("no task " + title);
  }

  private static String state(AdapterView<?> rows, String title) {
    // Builds a fresh view for the row, so the text is read from the adapter's current data.
    View view = rows.getAdapter().getView(row(rows, title), null, rows);
    return ((TextView) view.findViewById(R.id.tvProgress)).getText().toString();
  }

  /** The platform's downloads tab, chosen the way a user does. */
  private static FragmentActivity downloadsTab() {
    Activity organisations = Screens.launch(ActivityQyMoocMain.class);
    AdapterView<?> list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    // The organisation list must load more than one entry before its first row is tapped.
    Backend.await(() -> list.getAdapter().getCount() > 1, 30000);
    Screens.clickRow(list, 0);
    // The first organisation opens the main screen, where tab index 2 is the downloads tab.
    FragmentActivity main = (FragmentActivity) Screens.launch(Screens.awaitNextStarted(30000));
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(2);
    Backend.await(() -> Device.fragment(main, FragmentDownloadCourseList.class) != null, 5000);
    return main;
  }

  @Test
  public void downloadsTabListsTheCoursesAndOpensOne() throws Exception {
    task("cc-java-101", "Video: installing the JDK", 111, 400, new byte[32768]);
    // One task is done and one paused, so the course line shows one of two finished.
    task("cc-java-102", "Video: the first program", 121, 300, new byte[1000]);
    FragmentActivity main = downloadsTab();
    View tab = Device.fragment(main, FragmentDownloadCourseList.class).getView();
    AdapterView<?> courses = (AdapterView<?>) tab.findViewById(R.id.listview);
    // The two tasks share one course, so the list has exactly one row.
    Backend.await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1, 5000);

    View course = courses.getAdapter().getView(0, null, courses);
    assertEquals("Java Programming Basics", ((TextView) course.findViewById(R.id.tv_course_name)).getText().toString());
    assertEquals("下载 1/2", ((TextView) course.findViewById(R.id.tv_state)).getText().toString());
    // The storage figures match each other: 2.86 GB is about three times 976.56 MB, which gives
    // the 75 percent below.
    assertEquals("已用2.86GB，可用976.56MB", ((TextView) tab.findViewById(R.id.tvProgress)).getText().toString());
    assertEquals(75, ((ProgressBar) tab.findViewById(R.id.progressbar)).getProgress());

    // Started intents left over from getting to the tab are drained, so that the next one comes
    // from the row tap.
    while (Screens.nextStarted() != null) { }
    Screens.clickRow(courses, 0);
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(ActivityCourseDownload.class.getName(), open.getComponent().getClassName());
    assertEquals("Java Programming Basics", open.getStringExtra("intent_key_course_name"));
    assertEquals(1, open.getIntExtra("intent_key_course_id", -1));
    // Because the course has saved tasks, the tab sends the offline flag as 1.
    assertEquals(1, open.getByteExtra("intent_key_offline", (byte) 0));
    Activity screen = Screens.launch(open);
    List<String> shown = Screens.texts(screen);
    // The course screen shows each task under its section, with done and paused labels.
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Java Programming Basics", "Getting started",
        "Video: installing the JDK", "已下载", "Video: the first program", "已暂停")));
  }

  @Test
  public void longPressDeletesACoursesTasksAndFiles() throws Exception {
    task("cc-java-101", "Video: installing the JDK", 111, 400, new byte[32768]);
    task("cc-java-102", "Video: the first program", 121, 300, new byte[1000]);
    FragmentActivity main = downloadsTab();
    View tab = Device.fragment(main, FragmentDownloadCourseList.class).getView();
    AdapterView<?> courses = (AdapterView<?>) tab.findViewById(R.id.listview);
    Backend.await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1, 5000);

    // The long-press listener is called directly with the row's view at position 0.
    courses.getOnItemLongClickListener().onItemLongClick(courses, courses.getAdapter().getView(0, null, courses), 0, 0);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("你确定删除Java Programming Basics?",
        ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Lets the delete work run before its results are checked.
    Device.pass(0);

    // Deleting the course removes its rows from the DAO and both video files, and the tab shows
    // its empty view.
    assertTrue(DownloadInfoDao.getInstance(main).findByCourseId(1).isEmpty());
    assertFalse(FileUtils.getVideoFile("cc-java-101").exists());
    assertFalse(FileUtils.getVideoFile("cc-java-102").exists());
    View empty = tab.findViewById(R.id.jxEmptyView);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals("点击去下载", ((TextView) empty.findViewById(R.id.btnEmpty)).getText().toString());
  }

  /** 编辑 ticks tasks: the ticked one goes with its file, the other stays; with no tasks 编辑 only says so. */
  @Test
  public void editDeletesTheTickedTaskOnly() throws Exception {
    task("cc-java-101", "Video: installing the JDK", 111, 400, new byte[32768]);
    task("cc-java-102", "Video: the first program", 121, 400, new byte[1000]);
    Activity screen = Screens.launch(courseDownloads());
    AdapterView<?> rows = tasks(screen);
    // The edit item turns into the cancel item while rows are being ticked.
    shadowOf(screen).clickMenuItem(R.id.download_action_edit);
    assertEquals("取消", ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().getItem(0).getTitle().toString());
    // In edit mode a tap ticks the row instead of pausing or starting the task.
    Screens.clickRow(rows, row(rows, "Video: the first program"));
    screen.findViewById(R.id.btn_delete_download_task).performClick();
    assertEquals("删除成功", Device.toast());
    DownloadInfoDao dao = DownloadInfoDao.getInstance(screen);
    // Only the ticked task loses its row and its file, and the other task keeps both.
    assertEquals(null, dao.findByVideoId("cc-java-102"));
    assertFalse(FileUtils.getVideoFile("cc-java-102").exists());
    assertEquals("cc-java-101", dao.findByCourseId(1).get(0).getVideoId());
    assertTrue(FileUtils.getVideoFile("cc-java-101").exists());
    Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    assertEquals("编辑", menu.getItem(0).getTitle().toString());
    // After a delete the screen leaves edit mode and shows the start-all bar again.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutBottomStartAll).getVisibility());
    shadowOf(screen).clickMenuItem(R.id.download_action_edit);
    assertEquals("取消", menu.getItem(0).getTitle().toString());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutBottomEdit).getVisibility());

    // Course 2 has no saved tasks, so edit there only shows a toast.
    Activity none =
        Screens.launch(courseDownloads().putExtra("intent_key_course_id", 2).putExtra("intent_key_offline", (byte) 0));
    shadowOf(none).clickMenuItem(R.id.download_action_edit);
    assertEquals("没有下载任务", Device.toast());
  }

  /**
   * A stand-in for a slow line to the video service: sends the headers and the first part of the file once
   * released, then one byte every 200 ms until the client goes away (anything else it refuses).
   */
  private static final class SlowLine implements AutoCloseable {
    /**
     * send holds every video response until the test releases it, and end stops the trickle when
     * the line closes.
     */
    final CountDownLatch send = new CountDownLatch(1);
    final CountDownLatch end = new CountDownLatch(1);
    final HttpServer server;

    SlowLine(byte[] file, int first) throws Exception {
      // Port 0 lets the system choose a free loopback port, and the proxy is then pointed at it.
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.setExecutor(Executors.newCachedThreadPool());
      server.createContext("/", exchange -> {
        try {
          // Any request that is not for a video file gets a 404 with no body.
          if (!exchange.getRequestURI().toString().contains("video/file")) {
            exchange.sendResponseHeaders(404, -1);
            return;
          }
          // The response waits here, for at most 20 s, until the test releases it.
          send.await(20, TimeUnit.SECONDS);
          exchange.getResponseHeaders().set("Connection", "close"); // closing does not wait for the rest
          // The declared length is the whole file, so the client expects every byte while only the
          // first part arrives.
          exchange.sendResponseHeaders(200, file.length);
          OutputStream out = exchange.getResponseBody();
          out.write(file, 0, first);
          out.flush();
          // then a byte now and then, so that a client blocked in read notices it was paused
          for (int at = first; at < file.length && !end.await(200, TimeUnit.MILLISECONDS); at++) {
            out.write(file, at, 1);
            out.flush();
          }
        } catch (Exception gone) {
          // the client hung up
        } finally {
          exchange.close();
        }
      });
      server.start();
      Backend.proxy(server.getAddress().getPort());
    }

    @Override
    public void close() {
      // end is released first so that the trickle stops, and then the server stops and the proxy
      // is reset to 0.
      end.countDown();
      server.stop(0);
      Backend.proxy(0);
    }
  }

  /** A waiting task starts when its course is opened; a tap pauses it, another tap resumes it to the end. */
  @Test
  public void aTaskPausesAndResumesToTheWholeFile() throws Exception {
    // The whole file is fetched before the proxy is set, so it comes from the real backend.
    byte[] whole = Device.fetch(FIRST_PROGRAM);
    // A waiting task with an empty file, which opening its course should start.
    task("cc-java-102", "Video: the first program", 121, 100, new byte[0]);
    DownloadInfoDao dao = DownloadInfoDao.getInstance(RuntimeEnvironment.getApplication());
    Activity screen;
    AdapterView<?> rows;
    try (SlowLine line = new SlowLine(whole, 8192)) {
      // Drops any service intent already recorded, so the next one read comes from the course
      // screen.
      Device.startedService();
      screen = Screens.launch(courseDownloads());
      rows = tasks(screen);
      Intent start = Device.startedService();
      assertEquals("cc-java-102", start.getStringExtra("bundle_key_download_video_id"));
      // The service is run with the screen's own intent, because nothing starts it on its own
      // here.
      Robolectric.buildService(CcDownloadService.class, start).create().startCommand(0, 1);
      Device.pass(1000);
      // The first 8192 bytes are released only after the service has had time to connect.
      line.send.countDown();
      Backend.await(() -> dao.findByVideoId("cc-java-102").getProgress() > 0, 10000);
      // 8192 bytes round to 0.01M, shown over the whole file's size.
      Backend.await(() -> state(rows, "Video: the first program").equals("0.01M/0.03M"), 5000);

      Screens.clickRow(rows, row(rows, "Video: the first program"));
      Backend.await(() -> state(rows, "Video: the first program").equals("已暂停"), 5000);
      // A tap pauses the task: it is saved as 300 and its partial file is kept.
      assertEquals(300, dao.findByVideoId("cc-java-102").getStatus());
      long kept = FileUtils.getVideoFile("cc-java-102").length();
      // The kept file holds at least the first part but is short of the whole.
      assertTrue("partial file " + kept, kept >= 8192 && kept < whole.length);
    }

    long tapAgain = System.currentTimeMillis() + 2100; // the list takes one tap per 2 s
    Backend.await(() -> System.currentTimeMillis() > tapAgain, 5000);
    Screens.clickRow(rows, row(rows, "Video: the first program"));
    // The second tap sends a new service intent, which is run with start id 2.
    Robolectric.buildService(CcDownloadService.class, Device.startedService()).create().startCommand(0, 2);
    Backend.await(() -> dao.findByVideoId("cc-java-102").getStatus() == 400, 10000);
    // After resuming, the file matches the fetched bytes exactly, with nothing lost or repeated.
    assertArrayEquals(whole, Files.readAllBytes(FileUtils.getVideoFile("cc-java-102").toPath()));
    Backend.await(() -> state(rows, "Video: the first program").equals("已下载"), 5000);
  }

  /** A task the video service does not know is marked failed (500) and shown so when the list is opened again. */
  @Test
  public void aFailedDownloadIsMarkedAndShownAsFailed() throws Exception {
    task("cc-gone-1", "Video: withdrawn", 131, 100, new byte[0]);
    DownloadInfoDao dao = DownloadInfoDao.getInstance(RuntimeEnvironment.getApplication());
    Device.startedService();
    Screens.launch(courseDownloads());
    // The service gets an intent for a video that the service does not know.
    Robolectric.buildService(CcDownloadService.class, Device.startedService()).create().startCommand(0, 1);
    Backend.await(() -> dao.findByVideoId("cc-gone-1").getStatus() == 500, 10000);

    boolean told = false;
    for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      // The flag becomes true if any broadcast names this video along with the SDK's network error
      // code.
      told |= "cc-gone-1".equals(broadcast.getStringExtra("intent_key_download_video_id"))
          && broadcast.getIntExtra("intent_key_download_error_code", 0) == ErrorCode.NETWORK_ERROR.Value();
    }
    assertTrue("error broadcast", told);
    // A newly opened list reads the saved status 500 and shows the task as failed.
    assertEquals("下载失败", state(tasks(Screens.launch(courseDownloads())), "Video: withdrawn"));
  }
}
