/*
 * Exercises the course-detail screen of course 1 on the chapter tab, covering playback, definition
 * and chapter switching, subtitles with their question, and downloading. Each test starts from a
 * reset backend and device, logs in, builds the screen, gives the player its surface, then clicks
 * a chapter row found by its name. Playback is checked through the last source and MediaPlayer
 * that Device recorded, with fixed amounts of main-looper time so the player can open and run.
 * Downloading is checked through the service start intent, the DownloadInfoDao record, the stored
 * file's bytes and the broadcasts sent.
 */
package cn.valmetia.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.network2.ApiClient;
import cn.valmetia.service.CcDownloadService;
import cn.valmetia.util.FileUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Chapter videos of a course (course detail, 章节 tab): playing one in the player and downloading one. */
@RunWith(RobolectricTestRunner.class)
public class ChapterVideoTest {
  /**
   * The address expected for "Video: installing the JDK" at the default definition; the other
   * tests derive their expected addresses by swapping "definition=10" or "cc-java-101" inside it,
   * so both must stay literal substrings.
   */
  private static final String JDK_VIDEO =
      "http://video.courses.example/video/file?videoid=cc-java-101&userid=YOUR_CC_USER_ID&definition=10";

  @Before
  public void setUp() {
    // Device.install clears the recorded sources and players and drops the app's singletons, so no
    // test sees the players, records or user of the one before.
    Backend.start();
    Device.install();
  }

  /** The course detail of Java Programming Basics for its student, with the player's surface ready. */
  private static Activity javaCourse() {
    // Login comes before the course is fetched and the screen is built, and surfaceReady ends with
    // a second of looper time.
    Backend.login("student01", "pass1234");
    Activity detail = Course.open(1).get();
    Device.surfaceReady(detail);
    return detail;
  }

  @Test
  public void tappingAChapterVideoPlaysItInTheCourseDetail() {
    Activity detail = javaCourse();
    AdapterView<?> rows = Course.chapters(detail);

    Screens.clickRow(rows, Course.row(rows, "Video: installing the JDK"));
    // One second covers the 100 ms that Device gives every source to open.
    Device.pass(1000);

    // source() is the last path handed to any player, so this proves the click replaced whatever
    // the screen opened on its own.
    assertEquals(JDK_VIDEO, Device.source());
    assertTrue("playing", Device.player().isPlaying());
    assertEquals("Video: installing the JDK", ((TextView) detail.findViewById(R.id.tvVideoName)).getText().toString());
    assertEquals(View.VISIBLE, detail.findViewById(R.id.tvChapter).getVisibility());
  }

  /** Another definition reopens the video where it was; another chapter from the player's list starts at 0. */
  @Test
  public void definitionAndChapterChangesReopenTheSource() {
    Activity detail = javaCourse();
    AdapterView<?> rows = Course.chapters(detail);
    Screens.clickRow(rows, Course.row(rows, "Video: installing the JDK"));
    // Six seconds of looper time puts playback past 5000 ms, which gives the definition change a
    // nonzero position to resume from.
    Device.pass(6000);
    int position = Device.player().getCurrentPosition();
    assertTrue("" + position, position >= 5000);

    detail.findViewById(R.id.tvDefinition).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    // The popup's first child is the list of definitions, and the row at index 1 is the one chosen
    // here.
    ListView definitions = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
    assertEquals("高清", definitions.getAdapter().getItem(1));
    Screens.clickRow(definitions, 1);
    Device.pass(1000);
    // The new definition shows only as "definition=20" in the reopened address, and the position
    // check proves it did not restart from 0.
    assertEquals(JDK_VIDEO.replace("definition=10", "definition=20"), Device.source());
    assertTrue("playing", Device.player().isPlaying());
    assertTrue("resumed at " + Device.player().getCurrentPosition(), Device.player().getCurrentPosition() >= position);
    assertEquals("高清", ((TextView) detail.findViewById(R.id.tvDefinition)).getText().toString());

    detail.findViewById(R.id.tvChapter).performClick();
    // This list lies inside the player layout and is not the fragment's chapter list, although
    // both use R.id.listview.
    ListView inPlayer = (ListView) detail.findViewById(R.id.ccvideo_layout).findViewById(R.id.listview);
    assertEquals(View.VISIBLE, inPlayer.getVisibility());
    int next = -1;
    ListAdapter adapter = inPlayer.getAdapter();
    // The loop does not break, so when several rows share the name, the last one wins.
    for (int i = 0; i < adapter.getCount(); i++) {
      if ("Video: the first program".equals(((CourseChapterBean) adapter.getItem(i)).getName())) {
        next = i;
      }
    }
    Screens.clickRow(inPlayer, next);
    Device.pass(1000);
    assertEquals(JDK_VIDEO.replace("cc-java-101", "cc-java-102"), Device.source());
    assertTrue("playing", Device.player().isPlaying());
    // Only 1000 ms pass after the switch, so a video that starts at 0 can be at no more than 1000.
    assertTrue("starts at " + Device.player().getCurrentPosition(), Device.player().getCurrentPosition() <= 1000);
    assertEquals("Video: the first program", ((TextView) detail.findViewById(R.id.tvVideoName)).getText().toString());
  }

  /**
   * The unit's subtitle line follows the video; its question stops it at 60 s and the answer reaches the server; a
   * unit without subtitles clears the line.
   */
  @Test
  public void subtitlesShowAndTheQuestionIsAnsweredToTheServer() {
    Activity detail = javaCourse();
    AdapterView<?> rows = Course.chapters(detail);
    Screens.clickRow(rows, Course.row(rows, "Video: installing the JDK"));
    Device.pass(2000);
    TextView subtitle = (TextView) detail.findViewById(R.id.tv_srt);
    Backend.await(() -> "Welcome to the course.".equals(subtitle.getText().toString()), 20000);

    // Advances to exactly 60.5 s of playback: at position 2100 it passes 58400 ms, which reaches
    // the 60 s question with 500 ms to spare.
    Device.pass(60500 - Device.player().getCurrentPosition());
    Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
    AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView options = question.getListView();
    assertEquals("java -version", options.getAdapter().getItem(0));
    assertEquals("javac -run", options.getAdapter().getItem(2));
    assertFalse("paused", Device.player().isPlaying());
    // Confirming before any option is chosen must only toast and leave the dialog open; pass(0)
    // runs the tasks already posted so that the toast exists.
    question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Device.pass(0);
    assertEquals("请选择答案", Device.toast());
    assertTrue(question.isShowing());
    Screens.clickRow(options, 0);
    question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Device.pass(0);
    assertFalse(question.isShowing());
    // The same address the app would use for this courseware's points, with the user's token
    // appended.
    String points = ApiClient.getInstance().getMainRetrofit().baseUrl()
        + "video_pointer/info_list/study?courseware_id=1&token=" + UserConfig.getInstance(detail).getUserToken();
    Backend.await(() -> {
      try {
        // Any fetch or parse failure is rethrown instead of being read as false, so a broken
        // response fails the test at once.
        return JSON.parseObject(new String(Device.fetch(points), "UTF-8")).getJSONArray("data").getJSONObject(0).getBooleanValue("read");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }, 20000);

    // a unit without subtitles shows no line of the one before
    Screens.clickRow(rows, Course.row(rows, "Video: installing the JDK"));
    // The subtitled unit is played again first, so the line holds text and the later empty check
    // proves it was cleared.
    Device.pass(2000);
    Backend.await(() -> "Welcome to the course.".equals(subtitle.getText().toString()), 20000);
    Screens.clickRow(rows, Course.row(rows, "Video: the first program"));
    // The subtitle toggle going GONE marks the second unit as loaded without subtitles.
    Backend.await(() -> detail.findViewById(R.id.ivSrtToggle).getVisibility() == View.GONE, 20000);
    Device.pass(1000);
    assertEquals("", subtitle.getText().toString());
  }

  @Test
  public void downloadingAChapterVideoStoresTheFileAndTheRecord() throws Exception {
    Activity detail = javaCourse();
    AdapterView<?> rows = Course.chapters(detail);
    int row = Course.row(rows, "Video: installing the JDK");
    // Drains the started-service queue so that the next call returns only what the download click
    // starts.
    Device.startedService();

    // getView builds a fresh row view for that position, and its download icon triggers the same
    // handler as a row on screen.
    rows.getAdapter().getView(row, null, rows).findViewById(R.id.iv_download).performClick();
    Intent start = Device.startedService();
    assertEquals(CcDownloadService.class.getName(), start.getComponent().getClassName());
    DownloadInfoDao dao = DownloadInfoDao.getInstance(detail);
    // The record already exists before the service runs, holding the course, chapter and target
    // path.
    DownloadInfoBean queued = dao.findByVideoId("cc-java-101");
    assertEquals("Java Programming Basics", queued.getCourseName());
    assertEquals("Getting started", queued.getChapterName());
    assertEquals(FileUtils.getVideoFile("cc-java-101").getAbsolutePath(), queued.getPath());

    // Robolectric does not run a started service by itself, so the service is built from the
    // captured intent and given start id 1.
    Robolectric.buildService(CcDownloadService.class, start).create().startCommand(0, 1);
    Backend.await(() -> dao.findByVideoId("cc-java-101").getStatus() == 400, 20000);
    Device.pass(1000);
    // The extra second checks that nothing later in the service overwrites the final status.
    assertEquals("still finished a moment later", 400, dao.findByVideoId("cc-java-101").getStatus());

    DownloadInfoBean done = dao.findByVideoId("cc-java-101");
    assertEquals(100.0, done.getProgress(), 0.001);
    assertEquals("0.03M/0.03M", done.getProgressText());
    // The file on disk must equal, byte for byte, what the server sends for the same address.
    assertArrayEquals(Device.fetch(JDK_VIDEO), Files.readAllBytes(new File(done.getPath()).toPath()));
    boolean told = false;
    for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      // The flags are ORed across all broadcasts, so a single matching broadcast is enough.
      told |= "broadcast_action_download".equals(broadcast.getAction())
          && broadcast.getIntExtra("intent_key_download_state", 0) == 400
          && "cc-java-101".equals(broadcast.getStringExtra("intent_key_download_video_id"));
    }
    assertTrue("finished download broadcast", told);

    // A second click on a video that already has a record must neither start a service nor skip
    // the toast.
    rows.getAdapter().getView(row, null, rows).findViewById(R.id.iv_download).performClick();
    assertNull("no second task", Device.startedService());
    assertEquals("该视频已在下载列表中", Device.toast());
  }
}
