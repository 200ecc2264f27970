/*
 * Helpers shared by the main-screen tests that put the app in its after-splash state, open
 * screens, tap tabs, menu items and rows, and read views and toasts back. Most helpers end by
 * idling the main looper, so clicks, fragment changes and broadcasts finish before the caller
 * checks anything. Waits for server answers go through Backend.await with a deadline. start must
 * run before any screen opens, and openRow builds on organisations, which launches the
 * organisation screen through Screens.launch.
 */
package cn.valmetia.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.ActivityQyMoocMain;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test support for the main-screen tests: the state the splash leaves, the organisation list, taps and keys. */
final class Ui {
  private Ui() {}

  /** The stand-in server, a logged-out user and the marker the splash leaves for the organisation screen. */
  static void start() {
    Backend.start();
    AppConfig.getInstance(RuntimeEnvironment.getApplication()).saveAppId(android.os.Process.myPid(), true);
    UserConfig user = UserConfig.getInstance(RuntimeEnvironment.getApplication());
    // Logged out means user id 0 and an empty token, the same pair the session-expiry test checks
    // after a rejected session.
    user.setUserId(0);
    user.setToken("");
  }

  /** The organisation screen once the server's organisations are listed. */
  static Activity organisations() {
    Activity screen = Screens.launch(ActivityQyMoocMain.class);
    AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.listView);
    // Waits for more than one row, not just any, before returning; the deadline is 30 s.
    Backend.await(() -> list.getAdapter().getCount() > 1, 30000);
    return screen;
  }

  /** Taps a row of the organisation list and opens the screen the app asks for. */
  static Activity openRow(int row) {
    Screens.clickRow((AdapterView<?>) organisations().findViewById(R.id.listView), row);
    // The tap asks for a screen through an intent; awaitNextStarted waits up to 30 s for that
    // intent, and launch builds the screen.
    return Screens.launch(Screens.awaitNextStarted(30000));
  }

  /** Runs the main looper for a while so that answers of the server arrive. */
  static void settle(long millis) {
    // A wall-clock deadline: Backend.await keeps the looper running until it passes, with one
    // extra second so the wait never times out first. For example, settle(2000) polls until 2000
    // ms have passed, under a 3000 ms limit.
    long end = System.currentTimeMillis() + millis;
    Backend.await(() -> System.currentTimeMillis() > end, millis + 1000);
  }

  static void awaitText(Activity screen, String text) {
    Backend.await(() -> Screens.texts(screen).contains(text), 30000);
  }

  /** Taps the bottom tab at index. */
  static void tab(Activity main, int index) {
    BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_bar);
    // The tabs are children of the library's item container in the order they were added, so index
    // 0 is the first tab.
    ViewGroup items = (ViewGroup) bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
    items.getChildAt(index).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  static Toolbar toolbar(Activity screen) {
    return (Toolbar) screen.findViewById(R.id.toolbar);
  }

  /** The ids of the toolbar's menu items, in order. */
  static List<Integer> menu(Activity screen) {
    // Idling first lets a menu that is built in a posted step appear before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Menu menu = toolbar(screen).getMenu();
    List<Integer> ids = new ArrayList<>();
    for (int i = 0; i < menu.size(); i++) {
      ids.add(menu.getItem(i).getItemId());
    }
    return ids;
  }

  /** Taps a toolbar menu item and returns the screen the app asks for (null if none). */
  static Intent tapMenu(Activity screen, int id) {
    // the main screen drops a second tap on the same menu item within 500 ms, even from an earlier test
    try {
      // 600 ms is past the 500 ms window, so a tap that follows an earlier one is still handled.
      Thread.sleep(600);
    } catch (InterruptedException e) {
      // Restores the interrupt flag instead of dropping it.
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idle();
    toolbar(screen).getMenu().performIdentifierAction(id, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // Null when the tap started nothing.
    return Screens.nextStarted();
  }

  static void assertOpens(Class<?> screen, Intent intent) {
    // Compares class names, so a null intent fails with a message that shows null rather than
    // throwing.
    assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
  }

  /** Lays the window out at phone size, as the screen does before drawing. */
  static void layOut(Activity screen) {
    View root = screen.getWindow().getDecorView();
    // Exactly 480 x 854 pixels, so measured positions in the tests do not depend on the test
    // device configuration.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 854);
  }

  /** The toolbar's own title view (not the custom head), laid out. */
  static TextView titleView(Activity screen) {
    layOut(screen);
    Toolbar toolbar = toolbar(screen);
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View child = toolbar.getChildAt(i);
      // Picks the TextView whose text equals the toolbar title, so a custom head with other text
      // is skipped; the result is null when nothing matches, for example when no title is set.
      if (child instanceof TextView && ((TextView) child).getText().toString().contentEquals(toolbar.getTitle())) {
        return (TextView) child;
      }
    }
    return null;
  }

  /** Presses and releases the Back key. */
  static void back(Activity screen) {
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A finger dragging from the left edge across most of the screen, then the frames that follow. */
  static void swipeFromLeftEdge(Activity screen) {
    long down = SystemClock.uptimeMillis();
    // Touches down at x=2, y=300, right at the left edge.
    screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 300, 0));
    // Ten moves of 30 px each, one 16 ms frame apart: x goes 32, 62, up to 302, where the UP event
    // lands.
    for (int step = 1; step <= 10; step++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
          2 + step * 30, 300, 0));
    }
    screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 302, 300, 0));
    View root = screen.getWindow().getDecorView();
    // At least 1 x 1, so createBitmap still works on a window that has no size yet.
    Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    // Sixty 16 ms frames, about one second, are drawn so that animations started by the swipe run
    // through.
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      root.draw(new Canvas(frame));
    }
  }

  /** The text of the latest toast (the app's toasts carry their own view). */
  static String toast() {
    if (ShadowToast.getLatestToast() == null) {
      return null;
    }
    // Reads the title_tv child, because the app's toasts use their own view.
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString();
  }

  /** The fragment of the given type in the main screen's container, or null. */
  static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
    // The first match wins, in the order the fragment manager lists its fragments.
    for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    return null;
  }
}
