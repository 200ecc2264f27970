/*
 * Sets up the emulated phone for each test, intercepting media playback, storage, network and app
 * singletons, and lets tests read back what happened. install must run first: it clears the
 * recorded lists, hooks Robolectric's MediaPlayer so every player and every source passes through
 * here, fixes storage and network, and resets the app's static state by reflection. The remaining
 * helpers read that recorded state, which means the last player and source, the latest toast and
 * the last started service. Other helpers move time on the main looper or fetch bytes from the
 * server at an address.
 */
package cn.valmetia.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.AppConfigManager;
import cn.valmetia.config.UserConfig;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.db.CourseWareFileDao;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.db.DownloadPdfDao;
import cn.valmetia.db.OfflineVideoRecordDao;
import cn.valmetia.db.manager.DatabaseManager;
import cn.valmetia.download.DownloadManager;

import com.lidroid.xutils.DbUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone the video tests run on: Robolectric's MediaPlayer plays a source only when the stand-in server serves
 * it (an http source) or the file exists (a local path), every video lasting two minutes and taking 100 ms to
 * open; the players made and the sources given are recorded. Storage is mounted, the network is Wi-Fi or mobile
 * data, and each test starts as a fresh install: the app's singletons of an earlier test (user, settings, the
 * database and the download tasks) are dropped.
 */
final class Device {
  static final int DURATION = 120000;
  private static final int OPEN_MS = 100;
  /**
   * Static and shared across tests, emptied by install; copy-on-write lists let a player be added
   * while a test is reading the list.
   */
  static final List<String> sources = new CopyOnWriteArrayList<>();
  static final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

  private Device() {}

  static void install() {
    sources.clear();
    players.clear();
    ShadowMediaPlayer.setCreateListener((player, shadow) -> {
      // a device's player takes setAudioStreamType while preparing, which Robolectric's state table forbids
      shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
      players.add(player);
    });
    // Every DataSource given to a player goes through open, which decides whether it can play.
    ShadowMediaPlayer.setMediaInfoProvider(Device::open);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // 4096-byte blocks, a quarter of them free
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
    // Each named static field is set to null by reflection; a renamed field throws
    // IllegalStateException and stops the test.
    forget("instance", DatabaseManager.class, DownloadInfoDao.class, DownloadPdfDao.class, OfflineVideoRecordDao.class,
        CourseWareFileDao.class, DownloadManager.class);
    forget("mUserConfig", UserConfig.class);
    forget("mUserConfigManager", UserConfigManager.class);
    forget("mAppConfig", AppConfig.class);
    forget("mAppConfigManager", AppConfigManager.class);
    try {
      // DbUtils keeps its open databases in the static map INSTANCES; each helper is closed before
      // the map is cleared, so no connection of an earlier test stays open or gets reused.
      Field instances = DbUtils.class.getDeclaredField("INSTANCES");
      instances.setAccessible(true);
      Field helper = DbUtils.class.getDeclaredField("helper");
      helper.setAccessible(true);
      Map<?, ?> open = (Map<?, ?>) instances.get(null);
      for (Object db : open.values()) {
        ((android.database.sqlite.SQLiteOpenHelper) helper.get(db)).close();
      }
      open.clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    // Every test begins on Wi-Fi.
    network(true);
  }

  private static void forget(String field, Class<?>... singletons) {
    for (Class<?> type : singletons) {
      try {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static ShadowMediaPlayer.MediaInfo open(DataSource source) {
    String path = path(source);
    // The path is recorded before the check, so sources also lists sources that failed to open.
    sources.add(path);
    if (path.startsWith("http")) {
      try {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        int code = conn.getResponseCode();
        // Only the status code is read: 200 gives a playable two-minute video, while any other
        // code, or any exception, gives null.
        conn.disconnect();
        return code == 200 ? new ShadowMediaPlayer.MediaInfo(DURATION, OPEN_MS) : null;
      } catch (Exception e) {
        return null;
      }
    }
    return new File(path).exists() ? new ShadowMediaPlayer.MediaInfo(DURATION, OPEN_MS) : null;
  }

  /** Robolectric's DataSource keeps the path it was made from in a private field. */
  private static String path(DataSource source) {
    try {
      Field field = DataSource.class.getDeclaredField("dataSource");
      field.setAccessible(true);
      return (String) field.get(source);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Wi-Fi (true) or mobile data (false), connected; null: no network at all. */
  static void network(Boolean wifi) {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // With null there is no active network at all; otherwise the network is connected and its type
    // is Wi-Fi or mobile.
    shadowOf(cm).setActiveNetworkInfo(wifi == null ? null : ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
        0, true, NetworkInfo.State.CONNECTED));
  }

  static MediaPlayer player() {
    // The player created last, or null before any was made.
    return players.isEmpty() ? null : players.get(players.size() - 1);
  }

  static String source() {
    return sources.isEmpty() ? null : sources.get(sources.size() - 1);
  }

  /**
   * The window gives the player its surface (Robolectric never makes one by itself), then a second passes: the
   * player opens its source and starts.
   */
  static void surfaceReady(Activity activity) {
    SurfaceView view = (SurfaceView) activity.findViewById(R.id.playerSurfaceView);
    SurfaceHolder holder = view.getHolder();
    // Each registered callback receives surfaceCreated with the view's own holder.
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    pass(1000);
  }

  /** The window takes the surface away (the screen is left). */
  static void surfaceGone(Activity activity) {
    SurfaceView view = (SurfaceView) activity.findViewById(R.id.playerSurfaceView);
    for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceDestroyed(view.getHolder());
    }
  }

  /** Time passes on the main looper. */
  static void pass(long millis) {
    // Runs the main-looper tasks that fall due within the given time; pass(0) runs only those due
    // now.
    ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
  }

  @SuppressWarnings("unchecked")
  static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
    // Returns the first attached fragment of that type, or null while none is attached yet, which
    // is what Course.chapters waits on.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return (T) fragment;
      }
    }
    return null;
  }

  /** The text of the latest toast (the app's toasts have their own view). */
  static String toast() {
    Toast toast = ShadowToast.getLatestToast();
    // Reads R.id.title_tv from the toast's view, so a toast built without that view would fail
    // here.
    return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
  }

  /** The service the app asked to start last, or null. */
  static Intent startedService() {
    Intent last = null;
    // Each call takes one intent off the queue, so this both returns the last intent and empties
    // the queue.
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      last = next;
    }
    return last;
  }

  /** The bytes the stand-in server sends for an address of the app. */
  static byte[] fetch(String url) throws Exception {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    // Reads the whole body in 8192-byte chunks; the connection is disconnected in finally even
    // when reading throws.
    try (InputStream in = conn.getInputStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      conn.disconnect();
    }
  }
}
