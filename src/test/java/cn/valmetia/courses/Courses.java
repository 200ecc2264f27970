/*
 * Static helpers shared by the course tests. They reach the main screen through the organisation
 * list, find a shown fragment, build drags, read list rows and toasts, and let time pass. They
 * also read a course as the server returns it and as an intent carries it. All waiting goes
 * through Backend.await, so the answers and the posted work arrive while the caller blocks.
 * course, and the tests that use main, need the backend started by main or Backend.start.
 */
package cn.valmetia.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.AdapterView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.ActivityQyMoocMain;

import com.alibaba.fastjson.JSON;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Test support for the courses area: the way into the main screen, pulls, the server's view of a course. */
final class Courses {
  /**
   * The class holds only static helpers, so it is never instantiated.
   */
  private Courses() {}

  /** Picks row `row` of the organisation screen (0 = the platform) and opens the main screen it asks for. */
  static Activity main(int row) {
    Backend.start();
    // This result is thrown away, so the awaited start further down is the one the row click
    // caused.
    Screens.nextStarted();
    Activity organisations = Screens.launch(ActivityQyMoocMain.class);
    AdapterView<?> list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    // The count must be greater than row, otherwise the click would hit a position that is not
    // there yet.
    Backend.await(() -> list.getAdapter().getCount() > row, 20000);
    Screens.clickRow(list, row);
    return Screens.launch(Screens.awaitNextStarted(20000));
  }

  /** The fragment of that type the activity shows, once it is there. */
  static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
    // The fragment manager is polled until a fragment of the type has a view. If several fragments
    // match, the last one in the manager's list wins.
    Object[] found = new Object[1];
    Backend.await(() -> {
      for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
        if (type.isInstance(fragment) && fragment.getView() != null) {
          found[0] = fragment;
        }
      }
      return found[0] != null;
    }, 10000);
    return type.cast(found[0]);
  }

  /** A finger drag over the view: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
  static void pull(View view, int dy) {
    // A drag is a down event at the centre, ten moves 10 ms apart, each adding a tenth of dy, then
    // an up event at 120 ms. For example, with dy of 300 the moves reach y+30, y+60 and so on up
    // to y+300.
    long t = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
  }

  /** The first text of each row the list's adapter shows. */
  static List<String> rows(AdapterView<?> list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A new row view is built for each position with no view to reuse, so rows that are off
      // screen count too. A row with no text adds an empty string, which keeps the indices matched
      // to the positions.
      List<String> texts = Screens.texts(((android.widget.Adapter) list.getAdapter()).getView(i, null, list));
      rows.add(texts.isEmpty() ? "" : texts.get(0));
    }
    return rows;
  }

  /** The text of the last toast the app showed (its toasts carry their text in their own view), or null. */
  static String toast() {
    android.widget.Toast toast = ShadowToast.getLatestToast();
    // The text comes from title_tv inside the toast's own view, not from the shadow's text.
    return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
  }

  /** Lets the main looper run (answers arrive, posted work runs) for that long. */
  static void settle(long millis) {
    long end = System.currentTimeMillis() + millis;
    // The timeout is one second longer than the wait, so the clock check becomes true before await
    // gives up.
    Backend.await(() -> System.currentTimeMillis() > end, millis + 1000);
  }

  static void logout() {
    // The user id is set to 0 and the token to an empty string; CourseListTest uses this state for
    // its guest checks.
    UserConfig user = UserConfig.getInstance(AppContext.getInstance());
    user.setUserId(0);
    user.setToken("");
  }

  /** What course/information answers for the course, as the screens that open the detail parse it. */
  static CourseDetailBean course(int id) {
    NetworkResultBean[] result = new NetworkResultBean[1];
    ExamApi.getInstance().getCourseInformation(new NetworkCallback() {
      @Override public void onSessionOutOfDate() {}
      // Only onResult sets the result. On an error or an expired session it stays null, and the
      // wait times out.
      @Override public void onResult(NetworkResultBean bean) { result[0] = bean; }
      @Override public void onRequestError(String errorMessage) {}
      @Override public void onRequestEnd() {}
    }, ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(id));
    Backend.await(() -> result[0] != null, 20000);
    // The answer must carry code 20000 before its data is parsed.
    assertEquals(20000, result[0].getCode());
    // The data string is parsed with fastjson into the same bean type that the detail screen
    // receives.
    return JSON.parseObject(result[0].getData(), CourseDetailBean.class);
  }

  /** The course the intent opens in the detail screen. */
  static CourseDetailBean detailOf(Intent intent) {
    assertNotNull("no screen was opened", intent);
    // A missing extra makes this return null rather than fail.
    return (CourseDetailBean) intent.getSerializableExtra("com.jx.action.course_detail");
  }
}
