/*
 * Tests of logging in under Robolectric. Each test starts Backend, clears the session, drives
 * ActivityLogin by typing into its fields and clicking, and then checks what UserConfig stores,
 * which toast appears, which bus events are posted and which screen is requested next. A screen
 * change is followed in two steps: awaitNextStarted returns the intent the app asked for, and
 * Screens.launch turns that intent into an activity. Results that depend on the server are polled
 * with Backend.await and a timeout in milliseconds.
 */
package cn.valmetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.view.View;
import android.widget.EditText;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.ui.activity.ActivityAppStart;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in: from the mine tab through ActivityLogin to the stored session and the mine tab's header. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

  @Before
  public void setUp() {
    Backend.start();
    Account.loggedOut();
  }

  /** The tests share one JVM: leave nobody logged in. */
  @After
  public void tearDown() {
    Account.loggedOut();
  }

  /**
   * Sets both fields and clicks login. It returns the same activity so that a launch and a fill
   * can be chained in one expression.
   */
  private static Activity fill(Activity login, String username, String password) {
    ((EditText) login.findViewById(R.id.etUsername)).setText(username);
    ((EditText) login.findViewById(R.id.etPassword)).setText(password);
    login.findViewById(R.id.btnLogin).performClick();
    return login;
  }

  @Test
  public void aLoggedOutTapOnTheMineTabLogsInAndTheTabShowsTheUser() {
    ActivityMain main = Account.mineTab();
    // The recorder is created before the click so that the login broadcast cannot be missed.
    Account.Events events = new Account.Events();
    main.findViewById(R.id.layout_mine_group).performClick();
    Activity login = Screens.launch(Screens.awaitNextStarted(5000));
    assertTrue(login instanceof ActivityLogin);

    fill(login, "teacher01", "teach1234");
    // The login screen finishing is the sign that the login went through.
    Backend.await(login::isFinishing, 20000);

    // The seeded teacher account has user id 2 and organisation 101.
    assertEquals(2, Account.user().getUserId().intValue());
    assertFalse(Account.user().getUserToken().isEmpty());
    assertEquals("teacher01", Account.user().getUserName());
    assertEquals(101, Account.user().getOrgId());
    assertTrue(events.messages.contains("broadcast_action_login"));
    events.stop();
    // The header updates asynchronously after the login, so the name is polled for rather than
    // asserted at once.
    Backend.await(() -> Account.text(main, R.id.tvName).equals("teacher01"), 20000);
    assertEquals("Teaches programming for fifteen years.", Account.text(main, R.id.tvIntro));
  }

  @Test
  public void aWrongPasswordOrAnEmptyFieldKeepsTheScreenAndStoresNothing() {
    // The empty password is rejected without a server call, so the toast is asserted immediately.
    Activity login = fill(Screens.launch(ActivityLogin.class), "student01", "");
    assertEquals("请输入密码", Account.toast());
    fill(login, "student01", "wrong-pass");
    // A wrong password needs a round trip to the server, so its toast is awaited.
    Backend.await(() -> "用户名或密码错误".equals(Account.toast()), 20000);
    assertFalse(login.isFinishing());
    assertEquals(0, Account.user().getUserId().intValue());
  }

  @Test
  public void anAccountNotYetActivatedIsActivatedBeforeItLogsIn() {
    Activity login = fill(Screens.launch(ActivityLogin.class), "import01", "init0001");
    // The test waits until tvInitUsername can be found in the login screen.
    Backend.await(() -> login.findViewById(R.id.tvInitUsername) != null, 20000);
    assertEquals(View.GONE, login.findViewById(R.id.layLogin).getVisibility());
    assertEquals(0, Account.user().getUserId().intValue());
    assertEquals("import01", Account.text(login, R.id.tvInitUsername));

    // password and confirmation differ: checked before anything is sent
    set(login, R.id.etNewPassword, "init0001");
    set(login, R.id.etConfirmPassword, "init0002");
    set(login, R.id.etRealname, "Zhou Ping");
    set(login, R.id.etEmail, "import01@mail.example");
    set(login, R.id.etStuNumber, "2024001");
    // The submit button is taken to be the last child of the student number field's parent.
    // Reordering that layout changes which view is clicked.
    View submit = ((android.view.ViewGroup) login.findViewById(R.id.etStuNumber).getParent())
        .getChildAt(((android.view.ViewGroup) login.findViewById(R.id.etStuNumber).getParent()).getChildCount() - 1);
    submit.performClick();
    assertEquals("两次输入的密码不一致", Account.toast());

    set(login, R.id.etConfirmPassword, "init0001");
    submit.performClick();
    Backend.await(login::isFinishing, 20000);
    // The activated account is stored as user id 5, with a token.
    assertEquals(5, Account.user().getUserId().intValue());
    assertNotEquals("", Account.user().getUserToken());
    assertEquals("激活成功", Account.toast());
  }

  /** The organisation list (row 2: an organisation whose qy_login is 1) opened the way the splash opens it. */
  private static Activity organisations(Intent fromSplash) {
    // A fresh copy of the splash intent is used each time, so all three passes launch the same
    // request.
    Activity screen = Screens.launch(new Intent(fromSplash));
    AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.listView);
    // The list must have more than two rows before row 2 can be clicked.
    Backend.await(() -> list.getAdapter().getCount() > 2, 30000);
    // Takes one pending screen request, so the request that follows the row click is the next one
    // found.
    Screens.nextStarted();
    Screens.clickRow(list, 2);
    return screen;
  }

  @Test
  public void theOrganisationGateLetsInOnlyAnAccountOfThatOrganisation() {
    // With app init false, the splash is launched and the intent it requests is kept as fromSplash
    // for the three passes below.
    Account.user().setAppInit(false);
    Screens.launch(ActivityAppStart.class);
    Intent fromSplash = Screens.awaitNextStarted(30000);

    organisations(fromSplash);
    Intent gate = Screens.awaitNextStarted(30000);
    assertEquals(ActivityLogin.class.getName(), gate.getComponent().getClassName());
    Activity login = fill(Screens.launch(gate), "student01", "pass1234");
    Backend.await(login::isFinishing, 20000);

    // student01 belongs to no organisation: back to the login screen
    organisations(fromSplash);
    assertEquals(ActivityLogin.class.getName(), Screens.awaitNextStarted(30000).getComponent().getClassName());
    assertEquals("请登录该机构的专属账号", Account.toast());
    login = fill(Screens.launch(gate), "harbor01", "pass1234");
    Backend.await(login::isFinishing, 20000);
    // The second account passes the gate and is stored with organisation 102. On the third pass
    // the list then requests ActivityMain.
    assertEquals(102, Account.user().getOrgId());

    organisations(fromSplash);
    assertEquals(ActivityMain.class.getName(), Screens.awaitNextStarted(30000).getComponent().getClassName());
  }

  private static void set(Activity activity, int id, String text) {
    ((cn.valmetia.widget.JxEditText) activity.findViewById(id)).setText(text);
  }
}
