/*
 * Checks behaviour that all screens share, under Robolectric. The organisation list needs two Back
 * presses to exit, and a rejected session must clear the stored user and open the login. The
 * loading dialog must follow its activity's life, pages close by an edge swipe, and a closing page
 * gets its animations and hides the keyboard. Exit is observed through exitStatusOf, which
 * installs a SecurityManager so that System.exit returns a status instead of ending the test JVM.
 * setUp calls Ui.start and keeps the application context and its UserConfig for the session
 * checks.
 */
package cn.valmetia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.MessageBean;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.ui.activity.ActivityLogin;
import cn.valmetia.ui.activity.ActivityMain;
import cn.valmetia.ui.activity.base.ActivityBase;
import cn.valmetia.ui.activity.message.ActivityMessageDetail;
import cn.valmetia.ui.dialog.ProgressDialog;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The frame every screen stands in: leaving the app, an ended session sending to the login, the loading
 * dialog, swipe-back, the closing transition and the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
  private Context app;
  private UserConfig user;

  @Before
  public void setUp() {
    Ui.start();
    app = RuntimeEnvironment.getApplication();
    user = UserConfig.getInstance(app);
  }

  /** Stands in for the process ending: System.exit becomes an exception carrying the status. */
  private static final class Exit extends SecurityException {
    /**
     * The status passed to System.exit. exitStatusOf returns it boxed.
     */
    final int status;

    Exit(int status) {
      this.status = status;
    }
  }

  /** Runs the step with System.exit caught; the status it asked for, or null. */
  @SuppressWarnings("removal")
  private static Integer exitStatusOf(Runnable step) {
    // The previous manager is saved so that the finally block puts it back, even when the step
    // fails with some other exception.
    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      // Every other permission check passes, so only exit is intercepted.
      @Override
      public void checkPermission(Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        // Throwing here stops System.exit before the JVM halts. The exception unwinds through the
        // step to the catch below.
        throw new Exit(status);
      }
    });
    try {
      step.run();
      // Null means the step returned without asking to exit.
      return null;
    } catch (Exit exit) {
      return exit.status;
    } finally {
      System.setSecurityManager(before);
    }
  }

  @Test
  public void backTwiceOnTheOrganisationListLeavesTheApp() {
    Activity organisations = Ui.organisations();
    // The first Back only shows the warning toast and leaves the screen open. The null result
    // shows that no exit was asked for.
    assertNull(exitStatusOf(() -> Ui.back(organisations)));
    assertEquals("再按一次退出程序", Ui.toast());
    assertFalse(organisations.isFinishing());

    // A second Back straight after calls System.exit(0), caught here as 0, and finishes the
    // screen.
    assertEquals(Integer.valueOf(0), exitStatusOf(() -> Ui.back(organisations)));
    assertTrue(organisations.isFinishing());
  }

  @Test
  public void aSecondBackAfterTwoSecondsOnlyWarnsAgain() throws Exception {
    Activity organisations = Ui.organisations();
    assertNull(exitStatusOf(() -> Ui.back(organisations)));
    int toasts = ShadowToast.shownToastCount();
    // Sleeping 2300 ms lets the two-second window of the first press run out. The next press then
    // counts as a first press again: one more toast and no exit.
    Thread.sleep(2300);
    assertNull(exitStatusOf(() -> Ui.back(organisations)));
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    assertEquals("再按一次退出程序", Ui.toast());
    assertFalse(organisations.isFinishing());
  }

  @Test
  public void anEndedSessionClosesThePageAndOpensTheLogin() {
    // This user id and token make the message page's first request fail as an ended session.
    user.setUserId(1);
    user.setToken("a-session-that-ended");
    MessageBean conversation = new MessageBean();
    conversation.setFrom_id(2);
    conversation.setTo_id(1);
    conversation.setFrom_username("teacher01");
    Activity page = Screens.launch(new Intent(app, ActivityMessageDetail.class)
        .putExtra("intent_key_message_bean", conversation));

    // The page must finish and open the login. The stored session must be cleared, with the user
    // id back to 0 and the token emptied.
    Ui.assertOpens(ActivityLogin.class, Screens.awaitNextStarted(20000));
    assertTrue(page.isFinishing());
    assertEquals(0, user.getUserId().intValue());
    assertEquals("", user.getToken());
  }

  @Test
  public void aLoggedOutTapInATabOpensTheLoginFromTheApplication() {
    // Server mode 2 is set before the launch, so the main screen opens in platform mode.
    AppConfig.getInstance(app).setServerMode(2);
    Activity main = Screens.launch(ActivityMain.class);
    Ui.tab(main, 3);
    main.findViewById(R.id.layout_mine_course).performClick();
    Intent login = Screens.nextStarted();
    Ui.assertOpens(ActivityLogin.class, login);
    // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a non-activity context
    // such as the application. The main screen stays open.
    assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertFalse(main.isFinishing());
  }

  @Test
  public void theLoadingDialogShowsWhileTheCoursesLoadAndGoesWithTheScreen() {
    AppConfig.getInstance(app).setServerMode(2);
    // The controller is kept so the test can drive pause, stop and destroy itself.
    ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
    Ui.awaitText(controller.get(), "Java Programming Basics");
    // Switching platform loads the course types. While they load, the ProgressDialog is shown with
    // the loading string in its tvCommon view.
    Ui.tapMenu(controller.get(), R.id.home_action_change_platform);
    Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(shown instanceof ProgressDialog);
    ProgressDialog loading = (ProgressDialog) shown;
    assertTrue(ShadowDialog.getShownDialogs().contains(loading));
    assertEquals(app.getString(R.string.loading_get_all_course_type),
        ((TextView) loading.findViewById(R.id.tvCommon)).getText().toString());
    Ui.awaitText(controller.get(), "Starting a Small Business");
    assertFalse("hidden once the courses came", loading.isShowing());

    // After finish, showMessage must not show the dialog over the closing page. Destroying the
    // activity must then dismiss it.
    controller.get().finish();
    loading.showMessage("again", controller.get());
    assertFalse("not shown over a closing page", loading.isShowing());
    controller.pause().stop().destroy();
    assertTrue(shadowOf(loading).hasBeenDismissed());
  }

  @Test
  public void aPageClosesBySwipingFromTheEdgeButTheOrganisationListDoesNot() {
    Activity page = Screens.launch(ActivityLogin.class);
    // A page opened normally closes on an edge swipe. The organisation list must ignore the same
    // swipe.
    Ui.swipeFromLeftEdge(page);
    assertTrue(page.isFinishing());

    Activity organisations = Ui.organisations();
    Ui.swipeFromLeftEdge(organisations);
    assertFalse(organisations.isFinishing());
  }

  @Test
  public void leavingAPageHidesTheKeyboardAndClosingItSlidesItOut() {
    ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
    ActivityBase page = controller.get();
    EditText password = (EditText) page.findViewById(R.id.etPassword);
    // Focus is set on both the view and the shadow, so the activity reports a focused view when it
    // pauses.
    password.requestFocus();
    shadowOf(page).setCurrentFocus(password);
    InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is opened first, so the pause alone is what hides it.
    keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    assertTrue(shadowOf(keyboard).isSoftInputVisible());
    controller.pause();
    assertFalse(shadowOf(keyboard).isSoftInputVisible());

    // finish queues the closing transition. The shadow records the enter and exit animation ids
    // passed to overridePendingTransition.
    page.finish();
    assertEquals(R.anim.anim_left_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
    assertEquals(R.anim.anim_right_out, shadowOf(page).getPendingTransitionExitAnimationResourceId());
  }
}
