/*
 * Robolectric helpers for the tests and StartApp. launch builds an activity from an intent through
 * setup. nextStarted and awaitNextStarted take the start requests the application recorded. texts
 * walks the view tree for visible strings, clickRow performs a row click, and screenshot renders
 * the decor view to a PNG.
 */
package cn.valmetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test and start support: launches screens the way the app starts them, reads what they show, takes screenshots. */
public final class Screens {
  private Screens() {}

  /** Creates, starts and resumes the screen that the intent names. */
  public static Activity launch(Intent intent) {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      // setup runs create, start, postCreate, resume and visible, and the given intent becomes the
      // activity's getIntent.
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Activity launch(Class<? extends Activity> type) {
    return launch(new Intent(RuntimeEnvironment.getApplication(), type));
  }

  /** The next screen the app asked to start, from any context, or null. */
  public static Intent nextStarted() {
    // Each call removes the intent it returns, so two calls return two different start requests.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Waits until the app asks for another screen and returns that request. */
  public static Intent awaitNextStarted(long timeoutMillis) {
    // A one-element array because the lambda cannot assign a local; it holds the intent that ended
    // the wait, already taken off the queue.
    Intent[] next = new Intent[1];
    Backend.await(() -> (next[0] = nextStarted()) != null, timeoutMillis);
    return next[0];
  }

  /** The texts of the visible text views, in layout order. */
  public static List<String> texts(Activity activity) {
    return texts(activity.getWindow().getDecorView());
  }

  /** The texts of the visible text views under the view (a list row, a dialog), in layout order. */
  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    // A view that is not VISIBLE is skipped together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Empty texts are left out, and hints are not read, so an empty field showing a hint adds
    // nothing.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }

  /** Clicks a row of a list the way a tap does. */
  public static void clickRow(AdapterView<?> list, int position) {
    // The row view is built fresh from the adapter with no convertView, and the click carries the
    // adapter's item id for that position.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
  }

  /** Lays the screen out at phone size and writes it as a PNG. */
  public static File screenshot(Activity activity, File file) throws IOException {
    View root = activity.getWindow().getDecorView();
    // A fixed 480 x 854 px whatever the configured qualifiers; EXACTLY specs force the whole
    // screen to that size.
    int width = 480;
    int height = 854;
    root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The result of mkdirs is ignored; a folder that cannot be made shows up as an IOException
    // from FileOutputStream.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
