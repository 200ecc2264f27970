/*
 * Helpers shared by the learning tests. They fetch a course's detail through ExamApi, open the
 * detail screen with it, and follow its menu items into child screens. They also act as the user's
 * hand by typing, pulling lists and pressing dialog buttons, and they read the toasts the app
 * shows. launch keeps each activity's ActivityController in a weak map, so away and back can later
 * pause and resume that same instance; this works only for screens opened through launch or menu,
 * not through Screens.launch. Network answers arrive in callbacks and are waited for with
 * Backend.await.
 */
package cn.valmetia.learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.valmetia.Backend;
import cn.valmetia.Screens;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.network.ExamApi;
import cn.valmetia.ui.activity.course.ActivityCourseDetail;

import com.alibaba.fastjson.JSON;

import org.robolectric.shadows.ShadowToast;

/** Test support of the learning area: a course's detail screen as the app opens it, and its menu. */
final class Course {
  /**
   * No instances are made; every helper is static.
   */
  private Course() {}

  /** The course detail the course grid fetches before it opens ActivityCourseDetail. */
  static CourseDetailBean detail(int courseId) {
    // The callback writes into this array. Only onResult fills it, so after a session expiry or a
    // request error it stays null for the whole 20000 ms wait.
    NetworkResultBean[] answer = new NetworkResultBean[1];
    ExamApi.getInstance().getCourseInformation(new NetworkCallback() {
      @Override public void onResult(NetworkResultBean result) { answer[0] = result; }
      @Override public void onSessionOutOfDate() {}
      @Override public void onRequestError(String error) {}
      @Override public void onRequestEnd() {}
    }, ParamUtils.copyStrings("course_id"), ParamUtils.toStrings(courseId));
    Backend.await(() -> answer[0] != null, 20000);
    // The result code must equal 20000 before the data is parsed; any other code fails the test.
    assertEquals(20000, answer[0].getCode());
    // The data string is JSON and is parsed into the same bean type the detail screen receives.
    return JSON.parseObject(answer[0].getData(), CourseDetailBean.class);
  }

  /** The course detail screen, opened with the intent the course grid sends. */
  static Activity open(int courseId) {
    Intent intent = new Intent(AppContext.getInstance(), ActivityCourseDetail.class);
    // The fetched bean travels in the intent, so the screen shows the course as the server
    // describes it.
    intent.putExtra("com.jx.action.course_detail", detail(courseId));
    Activity detail = Screens.launch(intent);
    // Drains the queue of started intents. Anything the detail screen started while opening is
    // dropped, so the next awaitNextStarted sees only what a later action starts, such as a menu
    // pick.
    while (Screens.nextStarted() != null) {
      // drop what the detail screen asked for on its own
    }
    return detail;
  }

  /**
   * The keys are weak, so an entry goes away once its activity is no longer referenced and
   * finished screens are not held between tests.
   */
  private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS =
      new java.util.WeakHashMap<>();

  /** Picks an item of the course menu and opens the screen it asks for. */
  static Activity menu(Activity detail, int itemId) {
    // Robolectric hands the click to the activity's menu handling. The screen this starts is then
    // built through launch, so away and back can act on it.
    shadowOf(detail).clickMenuItem(itemId);
    return launch(Screens.awaitNextStarted(5000));
  }

  /** Opens the screen the intent names (created, started, resumed), keeping its controller for away/back. */
  static Activity launch(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      org.robolectric.android.controller.ActivityController<? extends Activity> controller =
          org.robolectric.Robolectric.buildActivity(type, intent).setup();
      CONTROLLERS.put(controller.get(), controller);
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The screen goes into the background (another screen opened over it). */
  static void away(Activity activity) {
    // An activity that was not opened through launch has no controller in the map, and this line
    // throws a NullPointerException for it.
    CONTROLLERS.get(activity).pause();
  }

  /** Back to the screen: the answer of the screen it started for a result (if any), then onResume. */
  static void back(Activity activity, Activity child) {
    if (child != null) {
      // Delivers the child's result code and result intent as onActivityResult would, keyed by the
      // intent the child was started with. This happens before the resume, in the platform's
      // order.
      shadowOf(activity).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
    CONTROLLERS.get(activity).resume();
  }

  /** Lays the screen out at phone size, so that lists have rows and drags have room. */
  static void layout(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // The decor view is measured exactly at 480 by 854 pixels. Without a layout pass, views report
    // zero size and lists create no rows.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 854);
  }

  /** A finger drag over the view: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
  static void pull(Activity activity, View view, int dy) {
    layout(activity);
    long down = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    // A pull down starts 10 px below the top and a pull up starts 10 px above the bottom, so the
    // drag begins inside the view. For example, with a height of 800 and dy of -400, the drag
    // starts at 790 and ends at 390.
    float y = dy > 0 ? 10 : view.getHeight() - 10;
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int step = 1; step <= 10; step++) {
      // Ten moves 16 ms apart each cover a tenth of dy. With y 10 and dy 400, the finger passes
      // 50, 90, up to 410.
      view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
    }
    // The release comes 200 ms after the press, at the full distance y + dy.
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
  }

  /** The text of the last toast the app showed (ToastUtils shows its own toast view), or null. */
  static String toast() {
    Toast toast = ShadowToast.getLatestToast();
    // Reads the title_tv text of the toast's own view, so any toast without that view fails on the
    // cast or the lookup.
    return toast == null ? null : ((TextView) toast.getView().findViewById(cn.valmetia.R.id.title_tv)).getText().toString();
  }

  /** The texts of all toasts shown since the last ShadowToast.reset(). */
  static java.util.List<String> toasts() {
    java.util.List<String> texts = new java.util.ArrayList<>();
    // Texts come in the order the toasts were shown, and each toast must carry the title_tv view.
    for (Toast toast : shadowOf(cn.valmetia.application.AppContext.getInstance()).getShownToasts()) {
      texts.add(((TextView) toast.getView().findViewById(cn.valmetia.R.id.title_tv)).getText().toString());
    }
    return texts;
  }

  /** Presses a button of the last dialog the app opened (android.app and support AlertDialogs alike). */
  static void press(android.content.DialogInterface dialog, int which) {
    if (dialog instanceof android.app.AlertDialog) {
      ((android.app.AlertDialog) dialog).getButton(which).performClick();
    } else {
      ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
    }
    // Runs the tasks pending on the main looper, so whatever the button's listener posted has
    // already happened when the caller checks.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /** Types into the text field (or the first one inside the view). */
  static void type(View field, String text) {
    // The search goes depth first and descends into the first child that is an EditText or a
    // ViewGroup, then stops there. A group whose first such child holds no EditText gets no text;
    // a view that is neither fails the cast below.
    if (field instanceof android.widget.EditText) {
      ((android.widget.EditText) field).setText(text);
      return;
    }
    android.view.ViewGroup group = (android.view.ViewGroup) field;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (child instanceof android.widget.EditText || child instanceof android.view.ViewGroup) {
        type(child, text);
        return;
      }
    }
  }
}
