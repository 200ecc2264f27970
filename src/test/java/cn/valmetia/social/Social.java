/*
 * Helpers shared by the social tests for driving screens under Robolectric. They enter the main
 * screen through the organisation picker, find fragments and list rows by text, read the app's
 * custom toasts, press dialog buttons and make blocking server calls. Every wait hands a condition
 * and a limit to Backend.await. idle() drains the main looper so that posted UI work has run
 * before a check. Row matching inflates each row afresh from the adapter, so it sees what the
 * adapter would show.
 */
package cn.valmetia.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.ActivityQyMoocMain;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test support for the social area: the way into the main screen, server calls through the app's own wrappers. */
final class Social {
  private Social() {}

  /** Picks row `row` of the organisation screen (0 = the platform) and opens the main screen it asks for at the tab. */
  static Activity main(int row, int tab) {
    Backend.start();
    // The result is dropped, so an intent left over from an earlier click is not mistaken for the
    // one awaited below.
    Screens.nextStarted();
    Activity organisations = Screens.launch(ActivityQyMoocMain.class);
    AdapterView<?> list = (AdapterView<?>) organisations.findViewById(R.id.listView);
    // The list must hold more than row entries before position row is clicked; row 0 needs at
    // least one.
    Backend.await(() -> list.getAdapter().getCount() > row, 20000);
    Screens.clickRow(list, row);
    Activity main = Screens.launch(Screens.awaitNextStarted(20000));
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(tab);
    idle();
    return main;
  }

  /** Nobody logged in (the user settings outlive a test). */
  static void logOut() {
    // The settings are application state shared across tests, so both the id and the token are
    // reset.
    UserConfig user = UserConfig.getInstance(RuntimeEnvironment.getApplication());
    user.setUserId(0);
    user.setToken("");
  }

  /** Runs what is queued on the main looper (fragment transactions, menus, posted clicks). */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The fragment of that type the activity shows. */
  static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
    // Only the activity's support fragments are searched, and the first instance of the type wins.
    // An activity that is not a FragmentActivity fails the cast.
    for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
  }

  /** Waits until the list shows a row holding the text and returns its position. */
  static int awaitRow(AdapterView<?> list, String text) {
    // A one-element array lets the lambda store the position it found, because a lambda may only
    // capture effectively final locals.
    int[] position = {-1};
    Backend.await(() -> (position[0] = rowOf(list, text)) >= 0, 10000);
    return position[0];
  }

  /** The position of the first row of the shown list whose texts hold the text, or -1. */
  static int rowOf(AdapterView<?> list, String text) {
    // A list with no adapter yet, or one that is not shown, counts as empty, so awaitRow keeps
    // waiting while a screen is still loading.
    if (list.getAdapter() == null || !list.isShown()) {
      return -1;
    }
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Passing null as convertView inflates a fresh row each time. The match is a substring
      // match, so a nanoTime-suffixed text finds exactly its row.
      if (Screens.texts(list.getAdapter().getView(i, null, list)).stream().anyMatch(t -> t.contains(text))) {
        return i;
      }
    }
    return -1;
  }

  /** The text of the latest toast (the app's toasts carry their text in their own view), or null. */
  static String toast() {
    Toast toast = ShadowToast.getLatestToast();
    // The text is read from title_tv inside the toast's own view.
    return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
  }

  /** Waits until the latest toast says the text. */
  static void awaitToast(String text) {
    Backend.await(() -> text.equals(toast()), 10000);
  }

  /** Presses the positive button of the dialog on screen (support or framework). */
  static void confirm() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The latest dialog is either the support AlertDialog or the framework one. Any other dialog
    // fails the cast.
    if (dialog instanceof android.support.v7.app.AlertDialog) {
      ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    } else {
      ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    idle();
  }

  /** Picks an item of the choice dialog on screen (support or framework). */
  static void choose(int item) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    Screens.clickRow(dialog instanceof android.support.v7.app.AlertDialog
        ? ((android.support.v7.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView(), item);
    idle();
  }

  /** One request through the app's own wrapper, with the answer once it arrives (set-up and checks of server state). */
  static NetworkResultBean call(Consumer<NetworkCallback> request) {
    // The callback writes answer and the wait reads it. onSessionOutOfDate stores an empty bean so
    // the wait ends, while onRequestError stores nothing and leaves the wait to run to its 20000
    // limit.
    NetworkResultBean[] answer = new NetworkResultBean[1];
    request.accept(new NetworkCallback() {
      @Override
      public void onResult(NetworkResultBean result) {
        answer[0] = result;
      }

      @Override
      public void onSessionOutOfDate() {
        answer[0] = new NetworkResultBean();
      }

      @Override
      public void onRequestError(String errorMessage) {
      }

      @Override
      public void onRequestEnd() {
      }
    });
    Backend.await(() -> answer[0] != null, 20000);
    return answer[0];
  }
}
