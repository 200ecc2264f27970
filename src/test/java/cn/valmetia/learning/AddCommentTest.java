/*
 * Drives the app from the organisation list to adding a comment on one of that organisation's
 * videos, against the backend that Backend.start() brings up. The organisation row is picked by
 * its name, and the login happens between that row click and building the main screen from the
 * intent the click started. The test then opens the first video of the videos tab, and opens the
 * add-comment screen from the icon in the comment fragment. viewOf polls the fragment manager
 * because the views of tab and detail fragments attach only after launch. The comment count read
 * before adding is the baseline for the final wait.
 */
package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.qymain.QyMoocoMainBean;
import cn.valmetia.ui.activity.ActivityAddComment;
import cn.valmetia.ui.activity.ActivityQyMoocMain;
import cn.valmetia.ui.fragment.FragmentQyVideo;
import cn.valmetia.ui.fragment.FragmentQyVideoComment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commenting on an organisation's video: organisation, videos tab, video, comment tab, add comment. */
@RunWith(RobolectricTestRunner.class)
public class AddCommentTest {

  /** The view of the screen's fragment of this type, once it is shown. */
  private static View viewOf(Activity activity, Class<? extends Fragment> type) {
    // A one-element array lets the polling lambda hand the found view out, since a lambda cannot
    // assign a local variable.
    View[] view = new View[1];
    Backend.await(() -> {
      // Every poll scans all fragments, so if several fragments of the type have views, the last
      // one in the manager's list wins; the cast requires the activity to be a FragmentActivity.
      for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
        if (type.isInstance(fragment) && fragment.getView() != null) {
          view[0] = fragment.getView();
        }
      }
      // The condition holds once a fragment of the type has a view.
      return view[0] != null;
    }, 10000);
    return view[0];
  }

  @Test
  public void aMemberOfTheOrganisationCommentsOnItsVideo() {
    Backend.start();
    Activity organisations = Screens.launch(ActivityQyMoocMain.class);
    AdapterView<?> orgs = (AdapterView<?>) organisations.findViewById(R.id.listView);
    // More than one row must be loaded before the scan starts; the scan stops only at the row
    // whose bean carries the wanted name.
    Backend.await(() -> orgs.getAdapter().getCount() > 1, 20000);
    int org = 0;
    while (!"Northbridge Academy".equals(((QyMoocoMainBean) orgs.getAdapter().getItem(org)).getName())) {
      org++;
    }
    Screens.clickRow(orgs, org);
    Intent toMain = Screens.awaitNextStarted(20000);
    // The login comes after the click and before Screens.launch(toMain), so the session already
    // exists when the main screen is created.
    Backend.login("teacher01", "teach1234");

    Activity main = Screens.launch(toMain);
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(3);
    ListView videos = (ListView) viewOf(main, FragmentQyVideo.class).findViewById(R.id.listview);
    Backend.await(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0, 20000);
    Screens.clickRow(videos, 0);
    Activity video = Screens.launch(Screens.awaitNextStarted(5000));

    View comments = viewOf(video, FragmentQyVideoComment.class);
    ListView list = (ListView) comments.findViewById(R.id.listview);
    Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
    // This is the baseline count. The final wait expects exactly one more row, so a reload that
    // duplicated or dropped rows would not satisfy it.
    int before = list.getAdapter().getCount();
    comments.findViewById(R.id.ivIcon).performClick();
    Intent toAdd = Screens.awaitNextStarted(5000);
    assertEquals(ActivityAddComment.class.getName(), toAdd.getComponent().getClassName());

    Activity add = Screens.launch(toAdd);
    // An empty field is refused on the device itself: the toast is there at once and the screen
    // stays open.
    add.findViewById(R.id.btn_send).performClick();
    assertEquals("请输入帖子内容", Course.toast());
    assertFalse(add.isFinishing());
    // Three spaces pass the device-side check but reach the server, whose refusal shows as a
    // toast, and the screen must still stay open.
    Course.type(add.findViewById(R.id.etContent), "   ");
    add.findViewById(R.id.btn_send).performClick();
    Backend.await(() -> "没有相关数据".equals(Course.toast()), 20000);
    assertFalse("the server refused blank text: the screen stays", add.isFinishing());
    Course.type(add.findViewById(R.id.etContent), "A lovely campus, thanks for the tour.");
    add.findViewById(R.id.btn_send).performClick();
    // Only an accepted comment finishes the add screen, so the finish is the signal of success.
    Backend.await(add::isFinishing, 20000);

    // The comment list of the video screen, which is still open, must grow by one without being
    // reopened.
    Backend.await(() -> list.getAdapter().getCount() == before + 1, 20000);
    assertTrue(Screens.texts(video).toString(), Screens.texts(video).contains("A lovely campus, thanks for the tour."));
  }
}
