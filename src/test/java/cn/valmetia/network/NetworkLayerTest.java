/*
 * Robolectric tests call the app's API singletons with a Recorder callback and check which hook
 * each case reaches: the parsed envelope, query parameters added to every request, the cached
 * reply when offline, session expiry and an unreachable server. Backend.proxy sends requests to a
 * capturing HttpServer or to a closed port, and tearDown passes 0 after each test. Each test
 * blocks with Backend.await until the recorder holds an outcome.
 */
package cn.valmetia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.valmetia.Backend;
import cn.valmetia.application.AppContext;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.config.UserConfig;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Retrofit layer through the app's own wrappers: envelope, query parameters, session expiry, network errors. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

  /** Records what each hook of NetworkCallback received. */
  static class Recorder extends NetworkCallback {
    /**
     * The last envelope delivered to onResult.
     */
    NetworkResultBean result;
    boolean expired;
    String networkError;

    @Override public void onSessionOutOfDate() { expired = true; }
    @Override public void onResult(NetworkResultBean bean) { result = bean; }
    @Override public void onRequestError(String errorMessage) { networkError = errorMessage; }
    /**
     * logError writes the same field as onRequestError, so either path counts as a network error.
     */
    @Override public void logError(String errorMessage) { networkError = errorMessage; }
    @Override public void onRequestEnd() {}

    /**
     * True once any of the three outcomes has arrived; onRequestEnd alone does not count.
     */
    boolean done() { return result != null || expired || networkError != null; }
  }

  private UserConfig user;

  @Before
  public void setUp() {
    Backend.start();
    user = UserConfig.getInstance(AppContext.getInstance());
  }

  @After
  public void tearDown() {
    Backend.proxy(0);
  }

  @Test
  public void versionCheckDeliversTheParsedEnvelope() {
    Recorder recorder = new Recorder();
    // Query names and values are passed as parallel arrays, giving type=android_version.
    FeedbackApi.getInstance().getLatestVersion(recorder, new String[] {"type"}, new String[] {"android_version"});
    Backend.await(recorder::done, 20000);
    assertEquals(20000, recorder.result.getCode());
    // data arrives as a JSON string and is parsed here.
    assertTrue(JSON.parseObject(recorder.result.getData()).containsKey("version_code"));
  }

  @Test
  public void everyRequestCarriesUploadTimeAndTheStoredToken() throws Exception {
    List<String> queries = new CopyOnWriteArrayList<>();
    HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    capture.createContext("/", exchange -> {
      // The raw query is recorded so parameters can be matched exactly as they were sent.
      queries.add(exchange.getRequestURI().getRawQuery());
      byte[] body = "{\"code\":20000,\"data\":\"\",\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    capture.start();
    Backend.proxy(capture.getAddress().getPort());
    try {
      // With an empty token, the first request must carry no token parameter at all.
      user.setToken("");
      Recorder anonymous = new Recorder();
      FeedbackApi.getInstance().getLatestVersion(anonymous, new String[] {"type"}, new String[] {"android_version"});
      Backend.await(anonymous::done, 20000);
      user.setUserId(7);
      user.setToken("tok-7");
      Recorder loggedIn = new Recorder();
      FeedbackApi.getInstance().getLatestVersion(loggedIn, new String[] {"type"}, new String[] {"android_version"});
      Backend.await(loggedIn::done, 20000);
    } finally {
      capture.stop(0);
    }
    // Both requests carry upload_time, but only the second carries the stored token.
    assertTrue(queries.get(0).contains("upload_time="));
    assertFalse(queries.get(0).contains("token="));
    assertTrue(queries.get(1).contains("upload_time="));
    assertTrue(queries.get(1).contains("token=tok-7"));
  }

  @Test
  public void offlineTheLastReplyComesFromTheCache() throws Exception {
    Recorder online = new Recorder();
    FeedbackApi.getInstance().getLatestVersion(online, new String[] {"type"}, new String[] {"android_version"});
    Backend.await(online::done, 20000);
    Thread.sleep(1100); // the next request carries another upload_time
    // With no active network and a closed port, the request cannot reach any server.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    Backend.proxy(Backend.closedPort());
    Recorder offline = new Recorder();
    FeedbackApi.getInstance().getLatestVersion(offline, new String[] {"type"}, new String[] {"android_version"});
    Backend.await(offline::done, 20000);
    // The offline data equals the online reply even though the two queries differ in upload_time.
    assertEquals(online.result.getData(), offline.result.getData());
  }

  @Test
  public void anOutOfDateOrMissingSessionClearsTheLogin() {
    // Both a stale token and an empty one must end the session.
    for (String token : new String[] {"stale-token", ""}) {
      user.setUserId(5);
      user.setToken(token);
      Recorder recorder = new Recorder();
      ScheduleApi.getInstance().logout(recorder);
      Backend.await(recorder::done, 20000);
      // Expiry also clears the stored id and token, which the next two checks confirm.
      assertTrue(recorder.expired);
      assertEquals(0, user.getUserId().intValue());
      assertEquals("", user.getUserToken());
    }
  }

  @Test
  public void anUnreachableServerEndsInLogError() throws Exception {
    Backend.proxy(Backend.closedPort());
    Recorder recorder = new Recorder();
    FeedbackApi.getInstance().getLatestVersion(recorder, new String[] {"type"}, new String[] {"android_version"});
    // A longer wait than the other tests, because a failing connection may take time to be
    // reported.
    Backend.await(recorder::done, 60000);
    assertTrue(recorder.networkError != null);
    // Only the error hook fired.
    assertTrue(recorder.result == null && !recorder.expired);
  }
}
