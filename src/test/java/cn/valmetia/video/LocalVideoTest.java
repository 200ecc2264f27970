/*
 * Plays a finished download from the course's download list and checks what happens to its play
 * time. Offline it is saved as an OfflineVideoRecordBean; online it is sent as a GET report; with
 * nobody logged in it is dropped with a toast. setUp saves one finished task backed by a
 * 32768-byte file. playDownloaded opens the list, taps the finished row, builds the player from
 * the intent that tap started and hands it a surface. Device supplies the player, clock, network
 * and toasts that the tests read.
 */
package cn.valmetia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.common.util.DownloadUtils;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.db.OfflineVideoRecordDao;
import cn.valmetia.ui.activity.ActivityCourseDownload;
import cn.valmetia.ui.activity.ActivityPlayLocalVideo;
import cn.valmetia.ui.fragment.FragmentDownload;
import cn.valmetia.util.FileUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A downloaded chapter video played from the course's download list (ActivityPlayLocalVideo), and its play time. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

  @Before
  public void setUp() throws Exception {
    Backend.start();
    Device.install();
    // These ids are what the saved record and the report must carry: unit 111, section 11 as
    // chapter, course 1, and resource "1" as courseware.
    CourseChapterBean unit = new CourseChapterBean();
    unit.setVideo_id("cc-java-101");
    unit.setName("Video: installing the JDK");
    unit.setCourseId(1);
    unit.setSectionId(11);
    unit.setId(111);
    unit.setResource_id("1");
    DownloadInfoBean done = DownloadUtils.buildDownloadInfo(unit, "Java Programming Basics", "Getting started", 10, "1.1");
    File file = FileUtils.getVideoFile("cc-java-101");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[32768]);
    }
    done.setPath(file.getAbsolutePath());
    // Status 400 marks the task finished, which is the status playDownloaded looks for when
    // picking a row.
    done.setStatus(400);
    DownloadInfoDao.getInstance(RuntimeEnvironment.getApplication()).save(done);
  }

  /** Opens the course's download list as the downloads tab does, taps the finished video and plays it. */
  private static ActivityController<ActivityPlayLocalVideo> playDownloaded() {
    Intent list = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDownload.class);
    list.putExtra("intent_key_course_name", "Java Programming Basics");
    list.putExtra("intent_key_course_id", 1);
    list.putExtra("intent_key_offline", (byte) 1);
    FragmentActivity screen = (FragmentActivity) Screens.launch(list);
    AdapterView<?> rows = (AdapterView<?>) Device.fragment(screen, FragmentDownload.class).getView()
        .findViewById(R.id.listview);
    ListAdapter adapter = (ListAdapter) rows.getAdapter();
    // Keeps the last row whose status is 400; if there is none, finished stays -1.
    int finished = -1;
    for (int i = 0; i < adapter.getCount(); i++) {
      finished = ((DownloadInfoBean) adapter.getItem(i)).getStatus() == 400 ? i : finished;
    }
    // This drains earlier started intents, so the awaited intent is the one the row tap sends.
    while (Screens.nextStarted() != null) { }
    Screens.clickRow(rows, finished);
    Intent play = Screens.awaitNextStarted(5000);
    ActivityController<ActivityPlayLocalVideo> player = Robolectric.buildActivity(ActivityPlayLocalVideo.class, play).setup();
    // The surface is made ready before returning, because the tests read the player's source and
    // state right away.
    Device.surfaceReady(player.get());
    return player;
  }

  @Test
  public void aDownloadedVideoPlaysOfflineAndItsPlayTimeIsKept() {
    Backend.login("student01", "pass1234");
    ActivityController<ActivityPlayLocalVideo> player = playDownloaded();
    // The source is the local file's absolute path, so playback needs no network.
    assertEquals(FileUtils.getVideoFile("cc-java-101").getAbsolutePath(), Device.source());
    assertTrue("playing", Device.player().isPlaying());
    assertEquals("Video: installing the JDK",
        ((TextView) player.get().findViewById(R.id.tvVideoName)).getText().toString());

    // After three seconds of play the network is switched off before the pause, so the pause
    // stores the play time locally.
    Device.pass(3000);
    Device.network(null);
    player.pause();

    List<OfflineVideoRecordBean> kept = OfflineVideoRecordDao.getInstance(player.get()).findAll();
    assertFalse("offline record", kept.isEmpty());
    OfflineVideoRecordBean record = kept.get(0);
    // The record carries the ids from setUp, the logged-in user's id 1, type 2, and position 3 in
    // seconds from the three seconds passed.
    assertEquals(11, record.getChapterId());
    assertEquals(1, record.getCourseId());
    assertEquals("1", record.getCoursewareId());
    assertEquals(111, record.getUnitId());
    assertEquals(1, record.getUserid());
    assertEquals(2, record.getType());
    assertEquals("seconds played", 3, record.getPosition());
  }

  /** Leaving the player takes its surface; coming back reopens the file and goes on where it was. */
  @Test
  public void comingBackToThePlayerGoesOnWhereItWas() {
    Backend.login("student01", "pass1234");
    ActivityController<ActivityPlayLocalVideo> player = playDownloaded();
    Device.pass(5000);
    // The position after five seconds of play, used as the baseline for the return.
    int left = Device.player().getCurrentPosition();

    // The player is stopped and loses its surface, and three seconds pass. After restart and a new
    // surface, playback must resume no more than one second past where it left.
    player.pause().stop();
    Device.surfaceGone(player.get());
    Device.pass(3000);
    player.restart().start().resume();
    Device.surfaceReady(player.get());

    assertTrue("playing", Device.player().isPlaying());
    int now = Device.player().getCurrentPosition();
    assertTrue(left + " then " + now, now >= left && now <= left + 1000);
  }

  /** Online the play time goes to the server (GET course/learned/progress_v1_1); without any user it is dropped. */
  @Test
  public void playTimeIsReportedOnlineAndDroppedWithoutAUser() throws Exception {
    // Without Backend.login, the pause shows the no-login toast and stores nothing.
    ActivityController<ActivityPlayLocalVideo> anonymous = playDownloaded();
    anonymous.pause();
    assertEquals("没有登录信息，无法记录学习进度", Device.toast());
    assertTrue(OfflineVideoRecordDao.getInstance(anonymous.get()).findAll().isEmpty());

    Backend.login("student01", "pass1234");
    List<String> reports = new CopyOnWriteArrayList<>();
    HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    capture.createContext("/", exchange -> {
      reports.add(exchange.getRequestURI().toString());
      // Every request gets a success body with code 20000, so the client accepts each report.
      byte[] body = "{\"code\":20000,\"data\":\"{}\",\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    capture.start();
    try {
      ActivityController<ActivityPlayLocalVideo> player = playDownloaded();
      Device.pass(2000);
      // The proxy points at the capture server only after two seconds of play, and the pause
      // follows.
      Backend.proxy(capture.getAddress().getPort());
      player.pause();
      // the player's 20 s record timer may report an earlier second too; the pause's report is the one at 2 s
      Backend.await(() -> reports.stream().anyMatch(r -> r.contains("postion=2")), 10000);
    } finally {
      capture.stop(0);
      Backend.proxy(0);
    }
    // The query uses the parameter name postion exactly as sent, and its values match the ids from
    // setUp, user 1 and type 2.
    Uri report = Uri.parse(reports.stream().filter(r -> r.contains("postion=2")).findFirst().get());
    assertTrue(report.getPath(), report.getPath().endsWith("course/learned/progress_v1_1"));
    assertEquals("111", report.getQueryParameter("unit_id"));
    assertEquals("1", report.getQueryParameter("courseware_id"));
    assertEquals("1", report.getQueryParameter("userid"));
    assertEquals("1", report.getQueryParameter("course_id"));
    assertEquals("2", report.getQueryParameter("postion"));
    assertEquals("11", report.getQueryParameter("chapter_id"));
    assertEquals("2", report.getQueryParameter("type"));
    // A report the server accepted leaves no local record behind.
    assertTrue("nothing kept offline", OfflineVideoRecordDao.getInstance(RuntimeEnvironment.getApplication()).findAll().isEmpty());
  }
}
