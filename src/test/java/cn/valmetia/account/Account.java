/*
 * Helpers shared by the account tests. They reset the session and platform settings to a
 * logged-out state, open ActivityMain on its mine tab, read toast and view text, find fragments,
 * and call the API base URL directly to query or register users. UserConfig and AppConfig come
 * from the application context and outlive a single test, so each test class calls loggedOut
 * before and after every test. Events starts recording when it is constructed and records until
 * stop is called.
 */
package cn.valmetia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import cn.valmetia.R;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.rxbus.MsgEvent;
import cn.valmetia.bus.RxBus;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.Screens;
import cn.valmetia.ui.activity.ActivityMain;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;

/** Support for the account tests: session state, the mine tab as the app opens it, toasts and bus events. */
final class Account {
  private Account() {}

  /**
   * Every call asks UserConfig for the instance on the application context, so setters used here
   * change the same session object the app reads.
   */
  static UserConfig user() {
    return UserConfig.getInstance(AppContext.getInstance());
  }

  /** Nobody logged in (what logout leaves), platform mode 2 with no organisation login. */
  static void loggedOut() {
    UserConfig user = user();
    // A zero id and empty strings mark the cleared session; tests check for a logged-out user by
    // asserting user id 0.
    user.setUserId(0);
    user.setUserToken("");
    user.setUserName("");
    user.setUserRoll("");
    user.setOrgId(0);
    AppConfig app = AppConfig.getInstance(AppContext.getInstance());
    app.setServerMode(2);
    app.setQyLogin(0);
    app.applyIf(true);
    // The loop ends only when nextStarted returns null.
    while (Screens.nextStarted() != null) {
      // drop the screen requests of earlier tests
    }
  }

  /** ActivityMain as the organisation list opens it, on its mine tab (index 3, or 4 in organisation mode 3). */
  static ActivityMain mineTab() {
    ActivityMain main = (ActivityMain) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
    // With the mode that loggedOut sets (2), the mine tab is index 3; mode 3 shifts it to index 4.
    int mine = AppConfig.getInstance(AppContext.getInstance()).getServerMode() == 3 ? 4 : 3;
    ((BottomNavigationBar) main.findViewById(R.id.bottom_bar)).selectTab(mine);
    // Runs the main looper's queued work so the tab switch has taken effect before callers read
    // views.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return main;
  }

  /** The text of the app's last toast (ToastUtils shows a custom view). */
  static String toast() {
    // Returns null when ShadowToast has no latest toast.
    Toast toast = ShadowToast.getLatestToast();
    // The text is taken from the title_tv view inside the toast's custom view, not from a toast
    // message.
    return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
  }

  static String text(Activity activity, int id) {
    // The id must name a TextView in the activity's current layout.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
    // Returns the first fragment of the given type in the support fragment manager's list, or null
    // if there is none; the activity must be a FragmentActivity.
    for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    return null;
  }

  /** A new account of its own (so that edits touch no seed user), registered with the server; returns its name. */
  /** What user/userinfo answers for the user now. */
  static com.alibaba.fastjson.JSONObject profile(int userId) {
    // For userId 2 this requests "user/userinfo?id=2" and returns the "data" object of the JSON
    // reply.
    return com.alibaba.fastjson.JSON.parseObject(get("user/userinfo?id=" + userId)).getJSONObject("data");
  }

  static String get(String path) {
    try {
      // A plain GET to BASE_URL plus path, with no headers and no token, so every parameter
      // travels in the query string.
      java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(cn.valmetia.network.ApiUrls.BASE_URL + path).openConnection();
      return new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    } catch (java.io.IOException e) {
      // The IOException is wrapped in an unchecked exception so that profile can be called inside
      // the await lambdas.
      throw new IllegalStateException(e);
    }
  }

  static String newUser(String password) {
    // Example: nanoTime 123456789012345 gives "acct789012345". Each call gets a new name of at
    // most nine digits. In the email, "%40" is the URL-encoded '@'.
    String name = "acct" + System.nanoTime() % 1000000000L;
    String body = get("user/register?username=" + name + "&password=" + password + "&email=" + name + "%40mail.example");
    // Registration counts as successful when "20000" appears anywhere in the reply; otherwise the
    // whole reply becomes the exception message.
    if (!body.contains("20000")) {
      throw new IllegalStateException(body);
    }
    return name;
  }

  /** Records the messages posted on the app's bus until unsubscribed. */
  static final class Events {
    /**
     * CopyOnWriteArrayList lets the test read, iterate and clear the list while the subscriber
     * appends, even from another thread.
     */
    final List<String> messages = new CopyOnWriteArrayList<>();
    final List<String> contents = new CopyOnWriteArrayList<>();
    /**
     * The subscription starts when Events is constructed. Both lists are appended for each event,
     * so index i in each list belongs to the same event. A null content is recorded as the string
     * "null".
     */
    final Subscription subscription = RxBus.getInstance().observe(MsgEvent.class).subscribe(event -> {
      messages.add(event.getMsg());
      contents.add(String.valueOf(event.getContent()));
    });

    void stop() {
      // Until this is called, the subscriber stays on the RxBus singleton and keeps recording.
      subscription.unsubscribe();
    }
  }
}
