/*
 * Posts MsgEvent messages on the RxBus singleton, as other screens would, and checks how an
 * already running main screen reacts. The mine tab must follow login and logout. A label chosen on
 * the filter screen must turn the course filter green and be sent back when the filter opens
 * again. A go-to-learn event must return to the first tab. Ui.start runs before and after each
 * test. The filter's label grid is found by walking the view tree of the filter screen.
 */
package cn.valmetia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.SecondLabelsBean;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.config.AppConfig;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.ActivityQyCourseFilter;
import cn.valmetia.widget.MyGridView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What other screens tell the main screen through the event bus (login, logout, go to learn, chosen labels). */
@RunWith(RobolectricTestRunner.class)
public class MainEventsTest {

  @Before
  public void setUp() {
    Ui.start();
  }

  /** Leaves no session behind for the tests that follow in this JVM. */
  @After
  public void tearDown() {
    Ui.start();
  }

  private static void post(String msg) {
    // Only msg is set. Each test tells the events apart by this text alone, such as
    // broadcast_action_logout.
    MsgEvent event = new MsgEvent();
    event.setMsg(msg);
    RxBus.getInstance().post(event);
  }

  @Test
  public void loggingInAndOutElsewhereUpdatesTheMineTab() {
    AppConfig.getInstance(RuntimeEnvironment.getApplication()).setServerMode(2);
    Activity main = Screens.launch(ActivityMain.class);
    Ui.tab(main, 3);
    TextView name = (TextView) main.findViewById(R.id.tvName);
    View loginPrompt = main.findViewById(R.id.tv_login);

    // The login happens outside this screen, so the name can appear only through the main screen's
    // own update. The await gives it 20000 ms.
    Backend.login("student01", "pass1234");
    Backend.await(() -> "student01".equals(name.getText().toString()), 20000);
    assertEquals(View.GONE, loginPrompt.getVisibility());

    // The logout is checked straight after posting, with no wait.
    post("broadcast_action_logout");
    assertEquals(View.VISIBLE, loginPrompt.getVisibility());
    assertEquals("", name.getText().toString());
  }

  @Test
  public void theChosenLabelsLightTheFilterAndGoToLearnSelectsTheFirstTab() {
    Activity main = Ui.openRow(1);
    Ui.tab(main, 1);
    TextView filterText = (TextView) main.findViewById(R.id.tv_qy_course_filter);
    // No label has been chosen yet, so the filter text is gray.
    assertEquals(main.getResources().getColor(R.color.gray), filterText.getCurrentTextColor());

    main.findViewById(R.id.ll_qy_course_filter).performClick();
    // The filter screen is launched from the captured intent. Its labels load later, so the grid
    // is polled for.
    Activity filter = Screens.launch(Screens.nextStarted());
    Backend.await(() -> grid(filter) != null, 20000);
    MyGridView labels = grid(filter);
    SecondLabelsBean chosen = (SecondLabelsBean) labels.getAdapter().getItem(0);
    Screens.clickRow(labels, 0);
    filter.findViewById(R.id.btn_filter_ensure).performClick();
    // Confirming starts ActivityMain. The test does not follow that intent and keeps checking the
    // main screen it already has.
    Ui.assertOpens(ActivityMain.class, Screens.nextStarted());

    // Leaving the tab and coming back redraws the course tab, which then shows the green filter
    // text.
    Ui.tab(main, 2);
    Ui.tab(main, 1);
    assertEquals(main.getResources().getColor(R.color.jx_common_green), filterText.getCurrentTextColor());
    main.findViewById(R.id.ll_qy_course_filter).performClick();
    Intent again = Screens.nextStarted();
    Ui.assertOpens(ActivityQyCourseFilter.class, again);
    @SuppressWarnings("unchecked")
    List<SecondLabelsBean> sent = (List<SecondLabelsBean>) again.getExtras().getSerializable("bundle_key_qy_course_list_id");
    assertEquals(1, sent.size());
    assertEquals(chosen.getId(), sent.get(0).getId());

    post("broadcast_action_goto_learn");
    BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_bar);
    Backend.await(() -> bar.getCurrentSelectedPosition() == 0, 5000);
    assertEquals("Northbridge Academy", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
  }

  /** The first label grid of the filter screen, once its labels are listed. */
  private static MyGridView grid(Activity filter) {
    // Runs Ui.layOut on the filter screen, then searches its decor view. It returns null until a
    // grid with items exists, which keeps the caller's await polling.
    Ui.layOut(filter);
    return find(filter.getWindow().getDecorView());
  }

  private static MyGridView find(View view) {
    // Searches depth first and returns the first match in child order. A grid without an adapter
    // or without items does not count.
    if (view instanceof MyGridView && ((MyGridView) view).getAdapter() != null && ((MyGridView) view).getAdapter().getCount() > 0) {
      return (MyGridView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        MyGridView found = find(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
