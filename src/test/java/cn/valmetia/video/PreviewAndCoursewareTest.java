/*
 * Robolectric tests of two screens. The first test logs in as a teacher, opens the teaching detail
 * of course 1, turns its pager to the page holding FragmentCourseSettingVideo, and waits for the
 * video name. It then taps play, builds the preview player by hand so the surface is ready before
 * start and resume, and checks the address that player plays and that it is playing. The second
 * test writes a PDF file and its record straight into CourseWareFileDao without a login or a
 * download. It then checks that My Courseware lists the course, and that tapping the course opens
 * a detail screen listing that one file under the course name.
 */
package cn.valmetia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.ui.activity.ActivityMineCourseWare;
import cn.valmetia.ui.activity.ActivityPlayTeachingPreviewVideo;
import cn.valmetia.ui.activity.course.ActivityDownloadCourseWareDetail;
import cn.valmetia.ui.activity.course.ActivityTeachingCourseDetail;
import cn.valmetia.ui.fragment.coursesetting.FragmentCourseSettingVideo;
import cn.valmetia.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The teacher's preview of a course's intro video, and the downloaded courseware files of one course. */
@RunWith(RobolectricTestRunner.class)
public class PreviewAndCoursewareTest {

  @Before
  public void setUp() {
    Backend.start();
    Device.install();
  }

  @Test
  public void teacherPreviewsTheCoursesIntroVideo() {
    // Only the teacher login is used here; the courseware test below never logs in.
    Backend.login("teacher01", "teach1234");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeachingCourseDetail.class);
    intent.putExtra("intent_key_course_id", 1);
    intent.putExtra("intent_key_course_name", "Java Programming Basics");
    FragmentActivity teaching = (FragmentActivity) Screens.launch(intent);
    ViewPager pages = (ViewPager) teaching.findViewById(R.id.viewpager);
    // The pager gets its adapter only once the course detail has loaded, which may take up to
    // 20000 ms.
    Backend.await(() -> pages.getAdapter() != null, 20000);
    // Page index 6 is the one whose fragment is awaited next. Passing false switches without the
    // smooth scroll, so the fragment can be added without waiting for an animation.
    pages.setCurrentItem(6, false);
    Backend.await(() -> Device.fragment(teaching, FragmentCourseSettingVideo.class) != null, 5000);
    View video = Device.fragment(teaching, FragmentCourseSettingVideo.class).getView();
    TextView name = (TextView) video.findViewById(R.id.tvVideoState);
    // The state text showing the video file name is the sign that the course's video info has
    // arrived, and the play button is tapped only after that.
    Backend.await(() -> name.getText().toString().equals("Java Programming Basics.mp4"), 20000);

    // Clears intents left from opening the teaching detail, so the one awaited after the tap is
    // the preview's.
    while (Screens.nextStarted() != null) { }
    video.findViewById(R.id.btn_play).performClick();
    Intent preview = Screens.awaitNextStarted(5000);
    assertEquals(ActivityPlayTeachingPreviewVideo.class.getName(), preview.getComponent().getClassName());
    // the surface comes before the video has opened, as on a phone: Robolectric's frames could run the clock past it
    ActivityController<ActivityPlayTeachingPreviewVideo> opening =
        Robolectric.buildActivity(ActivityPlayTeachingPreviewVideo.class, preview).create();
    Activity player = opening.get();
    Device.surfaceReady(player);
    // Runs the rest of the lifecycle that Screens.launch would otherwise run in one go.
    opening.start().postCreate(null).resume().visible();
    Device.pass(1000);

    // This is the address DWMediaPlayer builds from videoid, userid and definition. The value 10
    // is its NORMAL_DEFINITION default, so a change of the player's default definition changes
    // this expectation.
    assertEquals("http://video.courses.example/video/file?videoid=cc-java-intro&userid=YOUR_CC_USER_ID&definition=10",
        Device.source());
    assertTrue("playing", Device.player().isPlaying());
    assertEquals("Java Programming Basics.mp4", ((TextView) player.findViewById(R.id.tvVideoName)).getText().toString());
  }

  @Test
  public void downloadedCoursewareOfACourseIsListedFromMyCourseware() throws Exception {
    // The file lives where FileUtils puts a courseware file of this title, and its first bytes are
    // a PDF header.
    File file = FileUtils.getFileByName("Setup checklist");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write("%PDF-1.4".getBytes("US-ASCII"));
    }
    CourseWareFileInfoBean saved = new CourseWareFileInfoBean(2, "Setup checklist", 1, "Java Programming Basics",
        file.getAbsolutePath());
    saved.setStatus(200);
    // The record goes straight into the DAO with no download, so the lists under test have only
    // this local record to show.
    CourseWareFileDao.getInstance(RuntimeEnvironment.getApplication()).save(saved);

    Activity mine = Screens.launch(ActivityMineCourseWare.class);
    AdapterView<?> courses = (AdapterView<?>) mine.findViewById(R.id.listview);
    // Exactly one row is expected, because there is one saved record for one course.
    Backend.await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1, 5000);
    assertTrue(Screens.texts(mine).contains("Java Programming Basics"));
    while (Screens.nextStarted() != null) { }
    // Row 0 is the only row, the course of the saved file.
    Screens.clickRow(courses, 0);
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(ActivityDownloadCourseWareDetail.class.getName(), open.getComponent().getClassName());

    // Launched by hand because Robolectric only records the started intent.
    Activity detail = Screens.launch(open);
    assertEquals("Java Programming Basics", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
    AdapterView<?> files = (AdapterView<?>) detail.findViewById(R.id.listview);
    // The adapter is already filled when launch returns, so no wait is needed before counting its
    // single file row.
    assertEquals(1, files.getAdapter().getCount());
    assertTrue(Screens.texts(detail).contains("Setup checklist"));
  }
}
