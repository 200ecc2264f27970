/*
 * Drives the login screen's register and forgot-password flows under Robolectric against the test
 * Backend, one flow per test. Each test opens the register page through registerPage (or the
 * forgot link), fills fields with the type, click and text helpers, which look views up inside the
 * container page, then taps and waits with Backend.await for a toast, a visible layout or the
 * activity finishing. setUp starts the Backend and logs out, and tearDown logs out again, so no
 * test inherits another's session. New user names are built from System.nanoTime so they vary
 * between runs.
 */
package cn.valmetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.widget.JxEditText;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register (e-mail and phone, with their checks) and forgot password, from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

  @Before
  public void setUp() {
    // The Backend is started before any screen is launched, because every flow below sends
    // requests to it.
    Backend.start();
    Account.loggedOut();
  }

  /** The tests share one JVM: leave nobody logged in. */
  @After
  public void tearDown() {
    Account.loggedOut();
  }

  /**
   * Launches the login screen, taps its register link and waits up to 5 s for the tab strip,
   * because the register page is only added to the container after the click. It returns the login
   * activity itself, since the register form lives inside it.
   */
  private static Activity registerPage() {
    Activity login = Screens.launch(ActivityLogin.class);
    login.findViewById(R.id.tvRegister).performClick();
    Backend.await(() -> login.findViewById(R.id.nts_common) != null, 5000);
    return login;
  }

  /** The page shown in the login screen's container (the login form has fields with the same ids). */
  private static View page(Activity login) {
    return login.findViewById(R.id.container);
  }

  /**
   * Looking the field up under the container picks the register form's EditText rather than the
   * login form's field with the same id; a view that is not an EditText fails the cast.
   */
  private static void type(Activity activity, int id, String text) {
    ((EditText) page(activity).findViewById(id)).setText(text);
  }

  /**
   * Goes through the container for the same reason as type, so the tap reaches the register page's
   * button.
   */
  private static void click(Activity activity, int id) {
    page(activity).findViewById(id).performClick();
  }

  private static String text(Activity activity, int id) {
    return ((android.widget.TextView) page(activity).findViewById(id)).getText().toString();
  }

  @Test
  public void registeringByEmailLogsTheNewUserIn() throws Exception {
    Activity login = registerPage();
    ((NavigationTabStrip) login.findViewById(R.id.nts_common)).setTabIndex(1, false);
    // Tab index 1 is the e-mail form: its layout must now be visible and the shared btnLogin
    // carries the register label.
    assertEquals(View.VISIBLE, login.findViewById(R.id.layEmailRegister).getVisibility());
    assertEquals("注册", text(login, R.id.btnLogin));

    // The remainder has at most nine digits, so a name such as "mail123456789" is at most 13
    // characters long.
    String name = "mail" + System.nanoTime() % 1000000000L;
    type(login, R.id.etUsername, name);
    type(login, R.id.etPassword, "secret12");
    type(login, R.id.etEmail, name + "@mail.example");
    // a first try that cannot reach the server ends, and the next tap registers
    Backend.proxy(Backend.closedPort());
    // With the proxy pointing at a closed port the request cannot connect, and the test waits up
    // to 60 s for the progress dialog to close.
    click(login, R.id.btnLogin);
    Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
    // Proxy 0 restores direct access, and the same filled form is submitted again.
    Backend.proxy(0);
    click(login, R.id.btnLogin);
    // The login activity finishing is the sign that registration succeeded and the user was logged
    // in.
    Backend.await(login::isFinishing, 20000);

    assertEquals(name, Account.user().getUserName());
    assertTrue(Account.user().getUserId() > 0);
  }

  @Test
  public void registeringFromAnOrganisationsGateMakesAnAccountOfThatOrganisation() {
    // The app-init flag is cleared before the start screen is launched, and the intent the start
    // screen starts next is then opened as the organisation list.
    Account.user().setAppInit(false);
    Screens.launch(cn.valmetia.ui.activity.ActivityAppStart.class);
    android.content.Intent fromSplash = Screens.awaitNextStarted(30000);
    Activity organisations = Screens.launch(new android.content.Intent(fromSplash));
    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) organisations.findViewById(R.id.listView);
    // The list must hold more than two rows before row 2 can be tapped.
    Backend.await(() -> list.getAdapter().getCount() > 2, 30000);
    // The pending started intent is taken first, so the await below returns the screen opened by
    // the row tap.
    Screens.nextStarted();
    Screens.clickRow(list, 2);
    Activity login = Screens.launch(Screens.awaitNextStarted(30000));
    login.findViewById(R.id.tvRegister).performClick();
    Backend.await(() -> login.findViewById(R.id.nts_common) != null, 5000);
    ((NavigationTabStrip) login.findViewById(R.id.nts_common)).setTabIndex(1, false);

    String name = "org" + System.nanoTime() % 1000000000L;
    type(login, R.id.etUsername, name);
    type(login, R.id.etPassword, "secret12");
    type(login, R.id.etEmail, name + "@mail.example");
    click(login, R.id.btnLogin);
    Backend.await(login::isFinishing, 20000);
    assertEquals(name, Account.user().getUserName());
    // Row 2 of the organisation list is expected to give the new account organisation id 102.
    assertEquals(102, Account.user().getOrgId());
  }

  @Test
  public void theEmailFormIsCheckedAndAServerRefusalIsShown() {
    Activity login = registerPage();
    ((NavigationTabStrip) login.findViewById(R.id.nts_common)).setTabIndex(1, false);
    // Each row holds a user name, password and e-mail, then the toast that the form must show for
    // them.
    String[][] cases = {
        {"9student", "secret12", "a@mail.example", "用户名不能以数字开头"},
        {"abc", "secret12", "a@mail.example", "请输入6到16位的用户名"},
        {"student77", "123", "a@mail.example", "请输入6到16位的密码"},
        {"student77", "secret12", "not-an-email", "请输入正确的邮箱"},
    };
    for (String[] c : cases) {
      type(login, R.id.etUsername, c[0]);
      type(login, R.id.etPassword, c[1]);
      type(login, R.id.etEmail, c[2]);
      click(login, R.id.btnLogin);
      // The toast is asserted at once, with no await, so these checks are made on the device
      // before any request is sent.
      assertEquals(c[3], Account.toast());
    }
    type(login, R.id.etUsername, "student01");
    type(login, R.id.etPassword, "secret12");
    type(login, R.id.etEmail, "other01@mail.example");
    click(login, R.id.btnLogin);
    // student01 already exists on the Backend, so the form passes and the refusal arrives
    // asynchronously from the server.
    Backend.await(() -> "注册失败:用户名已存在".equals(Account.toast()), 20000);
    // After the refusal the user id stays 0, so nobody is logged in.
    assertEquals(0, Account.user().getUserId().intValue());

    // a phone number that is taken gets its own message
    Activity again = registerPage();
    // Ten digits are rejected on the device before a code is requested.
    type(again, R.id.etPhoneNum, "1380000000");
    click(again, R.id.tvGetVerifyCode);
    assertEquals("请输入正确的手机号码", Account.toast());
    // An eleven-digit number passes the local check, and the server answers that it is taken.
    type(again, R.id.etPhoneNum, "13800000001");
    click(again, R.id.tvGetVerifyCode);
    Backend.await(() -> "该手机号已注册".equals(Account.toast()), 20000);
  }

  @Test
  public void registeringByPhoneVerifiesTheSmsCodeFirst() {
    Activity login = registerPage();
    // Eight zero-padded digits follow "139"; for example, a remainder of 4567 gives "13900004567",
    // eleven digits.
    String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // System.out is swapped for a stream with autoflush so the SMS line that the Backend prints
    // can be read back.
    System.setOut(new PrintStream(out, true));
    try {
      type(login, R.id.etPhoneNum, phone);
      login.findViewById(R.id.tvGetVerifyCode).performClick();
      Pattern sent = Pattern.compile("SMS to " + phone + ": verification code (\\d{6})");
      // The pattern includes this phone number, so an SMS printed for another number does not end
      // the wait.
      Backend.await(() -> sent.matcher(out.toString()).find(), 20000);
    } finally {
      // The console is restored in finally, so a timed-out wait does not leave output captured for
      // the other tests.
      System.setOut(console);
    }
    // The captured text is matched again to pull out the six-digit code as group 1.
    Matcher code = Pattern.compile("verification code (\\d{6})").matcher(out.toString());
    assertTrue(code.find());
    // the 60 s countdown runs on the label
    Backend.await(() -> Account.text(login, R.id.tvGetVerifyCode).startsWith("重新发送(5"), 5000);

    // The wrong code is always different from the real one: when the real code is 000000 the test
    // sends 111111 instead.
    type(login, R.id.etVerifyCode, "000000".equals(code.group(1)) ? "111111" : "000000");
    click(login, R.id.btnLogin);
    Backend.await(() -> "验证码错误".equals(Account.toast()), 20000);

    type(login, R.id.etVerifyCode, code.group(1));
    click(login, R.id.btnLogin);
    // The right code switches the page to the phone register layout, where btnLogin becomes the
    // finish button.
    Backend.await(() -> login.findViewById(R.id.layPhoneRegister).getVisibility() == View.VISIBLE, 20000);
    assertEquals("完成", text(login, R.id.btnLogin));

    // The name reuses the phone's last six digits; for example, "13900004567" gives "phone004567".
    String name = "phone" + phone.substring(5);
    ((JxEditText) login.findViewById(R.id.etPhoneNumReg)).setText(name);
    ((JxEditText) login.findViewById(R.id.etPasswordReg)).setText("secret12");
    click(login, R.id.btnLogin);
    Backend.await(login::isFinishing, 20000);
    assertEquals(name, Account.user().getUserName());
  }

  @Test
  public void forgotPasswordSendsTheResetMail() {
    Activity login = Screens.launch(ActivityLogin.class);
    login.findViewById(R.id.tvForgetPassword).performClick();
    Backend.await(() -> login.findViewById(R.id.btnReset) != null, 5000);
    // The forgot-password page hides the login form's layout while it is shown.
    assertEquals(View.GONE, login.findViewById(R.id.layLogin).getVisibility());

    // "student01@" fails the local e-mail check, so the toast can be asserted at once.
    type(login, R.id.etEmail, "student01@");
    login.findViewById(R.id.btnReset).performClick();
    assertEquals("请输入正确的邮箱", Account.toast());

    type(login, R.id.etEmail, "student01@mail.example");
    login.findViewById(R.id.btnReset).performClick();
    Backend.await(() -> "重置密码邮件已发送，请查收邮箱".equals(Account.toast()), 20000);

    // back returns to the login form
    login.onBackPressed();
    // After back, the login layout is visible again and btnLogin is found once more.
    assertEquals(View.VISIBLE, login.findViewById(R.id.layLogin).getVisibility());
    assertNotNull(login.findViewById(R.id.btnLogin));
  }
}
