/*
 * Walks an organisation's video tab under Robolectric. videoTab picks an organisation on the first
 * screen, selects bottom tab 3 and waits for a non-empty list; campusTour then opens the first
 * video's detail screen from it. The tests read the list, the detail intro, and the player that
 * Device simulates once a surface is ready. They also cover the mobile-data prompt and the
 * comments page of the detail's view pager, switching users with Backend.login to check who may
 * comment.
 */
package cn.valmetia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.QyVideoBean;
import cn.valmetia.ui.activity.ActivityAddComment;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.activity.ActivityVideoDetail;
import cn.valmetia.ui.fragment.FragmentQyVideo;
import cn.valmetia.ui.fragment.FragmentQyVideoComment;
import cn.valmetia.widget.JxEditTextMulti;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An organisation's videos (mode 3, tab 视频): the list, the detail screen with its player, intro and comments. */
@RunWith(RobolectricTestRunner.class)
public class OrgVideoTest {

  @Before
  public void setUp() {
    Backend.start();
    Device.install();
  }

  /** Chooses the organisation of that row on the first screen and opens the video tab; returns its list. */
  private static AdapterView<?> videoTab(int row) {
    Activity organisations = Screens.launch(ActivityQyMoocMain.class);
    AdapterView<?> list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    // Waits until the list holds more than row entries, so the requested row exists before it is
    // tapped.
    Backend.await(() -> list.getAdapter().getCount() > row, 30000);
    Screens.clickRow(list, row);
    FragmentActivity main = (FragmentActivity) Screens.launch(Screens.awaitNextStarted(30000));
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(3);
    // Tab index 3 opens FragmentQyVideo; its list is read only once the fragment exists and its
    // adapter holds at least one video.
    Backend.await(() -> Device.fragment(main, FragmentQyVideo.class) != null, 5000);
    AdapterView<?> videos = (AdapterView<?>) Device.fragment(main, FragmentQyVideo.class).getView()
        .findViewById(R.id.listview);
    Backend.await(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0, 20000);
    return videos;
  }

  /** The detail screen of the first video of Northbridge Academy, opened from the video tab. */
  private static FragmentActivity campusTour() {
    AdapterView<?> videos = videoTab(1);
    // This drains earlier intents, so the launched intent is the one the tap on row 0 of
    // organisation 1 started.
    while (Screens.nextStarted() != null) { }
    Screens.clickRow(videos, 0);
    return (FragmentActivity) Screens.launch(Screens.awaitNextStarted(5000));
  }

  @Test
  public void videoTabListsTheOrganisationsVideosAndOpensOne() {
    AdapterView<?> videos = videoTab(1);
    // Texts are gathered from the activity that hosts the list.
    List<String> shown = Screens.texts((Activity) videos.getContext());
    assertTrue(shown.toString(), shown.contains("Campus tour"));
    assertTrue(shown.contains("How to use the library"));
    assertTrue(shown.contains("Wang Fang"));
    // A video belonging to another organisation must not appear in this list.
    assertFalse("another organisation's video", shown.contains("Lab safety"));

    while (Screens.nextStarted() != null) { }
    Screens.clickRow(videos, 1);
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(ActivityVideoDetail.class.getName(), open.getComponent().getClassName());
    // The detail screen receives the whole QyVideoBean as a serializable extra, and its URL names
    // the second video's id.
    QyVideoBean video = (QyVideoBean) open.getSerializableExtra("bundle_key_qyvideo");
    assertEquals("How to use the library", video.getTitle());
    assertTrue(video.getVideoUrl(), video.getVideoUrl().contains("video/file?video_id=qy-101-2"));
  }

  @Test
  public void videoDetailShowsTheIntroAndPlaysTheVideoFromTheServer() {
    FragmentActivity detail = campusTour();
    // The intro arrives from the server, so the test waits for it; until play is pressed, the
    // cover image stays visible.
    Backend.await(() -> Screens.texts(detail).toString().contains("A walk through the Northbridge campus."), 10000);
    assertEquals("Campus tour", Screens.texts(detail).get(0));
    View cover = detail.findViewById(R.id.ivBack);
    assertEquals(View.VISIBLE, cover.getVisibility());

    detail.findViewById(R.id.ll_play).performClick();
    Device.surfaceReady(detail);

    assertEquals("http://www.courses.example/valmetia/video/file?video_id=qy-101-1", Device.source());
    assertTrue("playing", Device.player().isPlaying());
    // Playing hides both the cover and the play button, and the duration label shows two minutes
    // in hh:mm:ss form.
    assertEquals(View.GONE, cover.getVisibility());
    assertEquals(View.GONE, detail.findViewById(R.id.ll_play).getVisibility());
    assertEquals("00:02:00", ((TextView) detail.findViewById(R.id.videoDuration)).getText().toString());
  }

  /** With "play on Wi-Fi only" on (the default) and mobile data, the user is asked first. */
  @Test
  public void onMobileDataTheVideoPlaysOnlyWhenTheUserAgrees() {
    FragmentActivity detail = campusTour();
    // Device.network(false) puts the device on mobile data, so with the Wi-Fi-only default a press
    // on play brings up the 流量提醒 prompt.
    Device.network(false);

    detail.findViewById(R.id.ll_play).performClick();
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("流量提醒", org.robolectric.Shadows.shadowOf(ask).getTitle().toString());
    // After refusing, nothing plays even once the surface appears, and the cover and play button
    // stay.
    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Device.surfaceReady(detail);
    assertNull("nothing played", Device.source());
    assertEquals(View.VISIBLE, detail.findViewById(R.id.ivBack).getVisibility());
    assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_play).getVisibility());

    detail.findViewById(R.id.ll_play).performClick();
    // Agreeing on the second prompt starts the same video after a second.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Device.pass(1000);
    assertTrue(Device.source(), Device.source().endsWith("video_id=qy-101-1"));
    assertTrue("playing", Device.player().isPlaying());
  }

  @Test
  public void commentsTabShowsTheCommentsAndTakesANewOne() {
    // teacher01 is the user whom commentingNeedsALoggedInMemberOfTheOrganisation shows is allowed
    // to comment.
    Backend.login("teacher01", "teach1234");
    FragmentActivity detail = campusTour();
    ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1, false);
    // Page 1 of the view pager holds the comments fragment, and its view is read after switching
    // to it.
    View comments = Device.fragment(detail, FragmentQyVideoComment.class).getView();
    AdapterView<?> list = (AdapterView<?>) comments.findViewById(R.id.listview);
    Backend.await(() -> list.getAdapter().getCount() > 0, 10000);
    // Rows run newest first, so the last row is the oldest comment and the new one appears at
    // index 0.
    View first = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    assertEquals("Li Ming", ((TextView) first.findViewById(R.id.tv_author_name)).getText().toString());
    assertEquals("2024-03-05 下午 12:00", ((TextView) first.findViewById(R.id.tv_comment_time)).getText().toString());
    assertEquals("Nice campus!", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());
    int before = list.getAdapter().getCount();

    while (Screens.nextStarted() != null) { }
    comments.findViewById(R.id.ivIcon).performClick();
    Intent add = Screens.awaitNextStarted(5000);
    assertEquals(ActivityAddComment.class.getName(), add.getComponent().getClassName());
    // The add-comment screen gets the video's id 1 as its object id.
    assertEquals(1, add.getIntExtra("intent_key_object_id", 0));
    Activity write = Screens.launch(add);
    ((JxEditTextMulti) write.findViewById(R.id.etContent)).getEt().setText("The library scene is my favourite.");
    write.findViewById(R.id.btn_send).performClick();
    // Sending finishes the add screen, after which the list reloads with one more row.
    Backend.await(write::isFinishing, 10000);

    Backend.await(() -> list.getAdapter().getCount() == before + 1, 10000);
    View newest = list.getAdapter().getView(0, null, list);
    assertEquals("Wang Fang", ((TextView) newest.findViewById(R.id.tv_author_name)).getText().toString());
    assertEquals("The library scene is my favourite.",
        ((TextView) newest.findViewById(R.id.tv_comment_content)).getText().toString());
  }

  /** A video without comments shows the empty view; commenting needs a login and a member of the organisation, whose first comment is listed. */
  @Test
  public void commentingNeedsALoggedInMemberOfTheOrganisation() {
    AdapterView<?> videos = videoTab(1);
    while (Screens.nextStarted() != null) { }
    Screens.clickRow(videos, 1);
    FragmentActivity detail = (FragmentActivity) Screens.launch(Screens.awaitNextStarted(5000));
    View comments = Device.fragment(detail, FragmentQyVideoComment.class).getView();
    View empty = comments.findViewById(R.id.jxEmptyView);
    // With no comments, the empty view shows 暂无评论 and its button reads 发表.
    Backend.await(() -> empty.getVisibility() == View.VISIBLE, 10000);
    assertEquals("暂无评论", ((TextView) empty.findViewById(R.id.tvCommon)).getText().toString());
    TextView write = (TextView) empty.findViewById(R.id.btnEmpty);
    assertEquals("发表", write.getText().toString());

    while (Screens.nextStarted() != null) { }
    write.performClick();
    // While logged out, the button opens the login screen rather than the comment screen.
    Intent next = Screens.nextStarted();
    assertNotNull("logged out: the login screen", next);
    assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());

    Backend.login("student01", "pass1234");
    while (Screens.nextStarted() != null) { }
    write.performClick();
    // student01 is logged in but is not a member, so no screen opens and a toast explains why.
    assertNull("no comment screen for an outsider", Screens.nextStarted());
    assertEquals("你不属于此机构，不能发表评论", Device.toast());

    Backend.login("teacher01", "teach1234");
    while (Screens.nextStarted() != null) { }
    write.performClick();
    Activity add = Screens.launch(Screens.awaitNextStarted(5000));
    ((JxEditTextMulti) add.findViewById(R.id.etContent)).getEt().setText("The first comment.");
    add.findViewById(R.id.btn_send).performClick();
    Backend.await(add::isFinishing, 10000);
    AdapterView<?> list = (AdapterView<?>) comments.findViewById(R.id.listview);
    // After the first comment the list has one row, and both it and custom_view are visible.
    Backend.await(() -> list.getAdapter().getCount() == 1, 10000);
    assertEquals("the first comment is listed", View.VISIBLE, comments.findViewById(R.id.custom_view).getVisibility());
    assertEquals(View.VISIBLE, list.getVisibility());
  }
}
