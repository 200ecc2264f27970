/*
 * Checks that offline learning records kept in OfflineVideoRecordDao are uploaded and then deleted
 * when ActivityMain is built, and again when a connectivity broadcast arrives while the screen is
 * shown. It also checks that the records stay stored when the server refuses them. setUp resets
 * the user and backend through Ui.start, empties the DAO and reports an active Wi-Fi network. Each
 * test then seeds two records with watchedOffline, drives the screen or the broadcast, and polls
 * the DAO count through Backend.await until the server's answer has been handled.
 */
package cn.valmetia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.OfflineVideoRecordDao;
import cn.valmetia.receiver.NetworkReceiver;
import cn.valmetia.ui.activity.ActivityMain;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Learning records kept offline (by the local video player) go to the server when the main screen opens and
 * whenever the connection comes back while it is shown; they are deleted only once the server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineRecordsTest {
  private Context app;
  private OfflineVideoRecordDao records;

  @Before
  public void setUp() throws Exception {
    Ui.start();
    app = RuntimeEnvironment.getApplication();
    AppConfig.getInstance(app).setServerMode(2);
    records = OfflineVideoRecordDao.getInstance(app);
    // The DAO is shared through getInstance, so rows left by an earlier test would change every
    // stored() count.
    records.deleteAll();
    // Every test starts online, because the third test turns the network off partway through.
    online(true);
  }

  /** What the local video player stores after watching unit 111 of course 1 without a connection. */
  private void watchedOffline(int userId) throws Exception {
    // Two rows for the same user, so stored() reads 2 right after this method; the arguments are
    // used exactly as given.
    records.save(CourseUtils.createOfflineRecord(1, 1, "1", 240, 111, userId, 2));
    records.save(CourseUtils.createOfflineRecord(1, 1, "3", 30, 121, userId, 2));
  }

  private int stored() {
    List<OfflineVideoRecordBean> all = records.findAll();
    // findAll may return null, and that case counts as zero rows.
    return all == null ? 0 : all.size();
  }

  private void online(boolean connected) {
    ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network is how offline is expressed; online is a connected Wi-Fi NetworkInfo.
    shadowOf(manager).setActiveNetworkInfo(connected
        ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        : null);
  }

  private void connectivityChanged() {
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // The broadcast is delivered on the main looper, so idling it runs the registered receivers
    // before this method returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theMainScreenUploadsTheStoredRecordsAndDeletesThem() throws Exception {
    watchedOffline(1);
    assertEquals(2, stored());
    Robolectric.buildActivity(ActivityMain.class).setup();
    // The upload is asynchronous; the test passes only once both rows are gone, within 20 s.
    Backend.await(() -> stored() == 0, 20000);
  }

  @Test
  public void recordsStayWhenTheServerDoesNotTakeThem() throws Exception {
    UserConfig user = UserConfig.getInstance(app);
    user.setUserId(1);
    // The server rejects this token, and its answer clears the login, so waiting for user id 0
    // shows the answer has been handled.
    user.setToken("a-session-that-ended");
    watchedOffline(1);
    ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    Backend.await(() -> user.getUserId() == 0, 20000);
    assertEquals("the server answered 'session out of date'; the records wait for the next try", 2, stored());
    assertFalse("the main screen stays", main.isFinishing());
    // No other screen, such as the login screen, was requested.
    assertNull(Screens.nextStarted());
  }

  @Test
  public void aConnectionChangeUploadsOrWarnsWhileTheMainScreenIsShown() throws Exception {
    ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
    watchedOffline(1);
    // While the screen is resumed, its receiver uploads the rows seeded just before the broadcast.
    connectivityChanged();
    Backend.await(() -> stored() == 0, 20000);

    watchedOffline(1);
    online(false);
    // With no active network, the receiver shows the network-error toast instead of uploading, so
    // both rows remain.
    connectivityChanged();
    assertEquals(app.getString(R.string.toast_network_error), Ui.toast());
    assertEquals(2, stored());

    main.pause();
    // After pause, no NetworkReceiver is registered for the connectivity action.
    assertFalse("the receiver goes with the screen's pause",
        shadowOf(RuntimeEnvironment.getApplication())
            .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
            .anyMatch(receiver -> receiver instanceof NetworkReceiver));
    // Removes the rows left by the offline half of the test.
    records.deleteAll();
  }
}
