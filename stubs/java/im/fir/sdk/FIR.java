/*
 * Stand-in for FIR of the fir.im crash-report SDK (im.fir.sdk), which no registry serves. No report
 * service is reached: the crash is written to the log.
 */
package im.fir.sdk;

import android.util.Log;

public class FIR {

    public static void sendCrashManually(Throwable throwable) {
        Log.e("FIR", "crash", throwable);
    }
}
