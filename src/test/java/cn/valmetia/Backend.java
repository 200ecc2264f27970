package cn.valmetia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
    server.useAsProxy();
    return server;
  }

  /** Runs the main looper until the condition holds (network callbacks arrive on the main thread). */
  public static void await(BooleanSupplier condition, long timeoutMillis) {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out after " + timeoutMillis + " ms");
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
