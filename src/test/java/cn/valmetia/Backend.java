/*
 * Test helpers shared across the JVM. start launches the StandInServer once and points the
 * process's HTTP proxy at it. login drives the real login screen, and proxy moves traffic to
 * another port and flushes pooled connections. await pumps the Robolectric main looper until a
 * condition holds. The server lives in a static field, so all tests share it and its state.
 */
package cn.valmetia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import cn.valmetia.config.UserConfig;
import cn.valmetia.network2.ApiClient;
import cn.valmetia.ui.activity.ActivityLogin;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import server.StandInServer;

/** Test support: one stand-in server per test JVM, the JVM proxy pointed at it, and waiting on the main looper. */
public final class Backend {
  private static StandInServer server;

  private Backend() {}

  /** Starts the stand-in server once and sends every HTTP request of the app to it. */
  public static synchronized StandInServer start() {
    if (server == null) {
      server = StandInServer.start(0);
    }
    // Runs on every call, not only the first, so proxy(0) calling start also undoes an earlier
    // move to another port.
    server.useAsProxy();
    return server;
  }

  /** Logs in through the app's own login screen and waits until the session is stored. */
  public static void login(String username, String password) {
    start();
    Activity login = Screens.launch(ActivityLogin.class);
    ((EditText) login.findViewById(R.id.etUsername)).setText(username);
    ((EditText) login.findViewById(R.id.etPassword)).setText(password);
    login.findViewById(R.id.btnLogin).performClick();
    // The login screen finishing marks the end of the round trip; a userId still at 0 afterwards
    // counts as a failed login.
    await(() -> login.isFinishing(), 30000);
    if (UserConfig.getInstance(login).getUserId() == 0) {
      fail("login failed for " + username);
    }
  }

  /**
   * Sends the app's HTTP to another proxy port (0: back to the stand-in server); the app's kept-alive connections to
   * the last one are dropped once those still in use are given back: OkHttp would reuse any of them for the same host
   * whatever proxy is set now.
   */
  public static void proxy(int port) {
    if (port == 0) {
      start();
    } else {
      System.setProperty("http.proxyPort", Integer.toString(port));
    }
    // The cast takes the connection pool of the OkHttp client behind the main Retrofit instance.
    ConnectionPool pool = ((OkHttpClient) ApiClient.getInstance().getMainRetrofit().callFactory()).connectionPool();
    // evictAll closes only idle connections, so this first waits for busy ones to come back: with
    // 3 pooled and 1 in use, it waits for that one.
    await(() -> pool.idleConnectionCount() == pool.connectionCount(), 20000);
    pool.evictAll();
  }

  /** A local port that nothing listens on: with the proxy there, every request of the app fails to connect. */
  public static int closedPort() throws IOException {
    // Binds a free port and closes the socket again through try-with-resources, so nothing listens
    // on the returned port.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Runs the main looper until the condition holds (network callbacks arrive on the main thread). */
  public static void await(BooleanSupplier condition, long timeoutMillis) {
    long end = System.currentTimeMillis() + timeoutMillis;
    // The condition is checked before each pass, so one that already holds returns at once. Each
    // pass runs the queued main-looper tasks, then sleeps 20 ms so background threads can post
    // results.
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out after " + timeoutMillis + " ms");
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Restores the interrupt flag and returns without failing, even though the condition may
        // not hold.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
