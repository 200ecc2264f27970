/*
 * Console sink, one lazily created instance shared by all callers, that forwards each record to
 * Android's Log at the matching priority with the thread id prefixed; it ignores the context,
 * folder and file name arguments.
 */
package com.ll.lib.log;

import android.content.Context;
import android.util.Log;

public class OutputConsole extends AbsOutput {

    private static OutputConsole instance;

    private OutputConsole() {}

    public static AbsOutput getInstance() {
        if (instance == null) {
            instance = new OutputConsole();
        }
        return  instance;
    }

    @Override
    public void output(String tag, String msg, int level, Context context,
                       String logFileDir, String logFileName, long threadId) {
        // Example: DEBUG, tag "UI" and thread 7 produce Log.d("UI", "tid:7, " + msg); a level
        // outside VERBOSE to ERROR matches no case and is dropped.
        switch(level) {
        case Log.VERBOSE:
            Log.v(tag, "tid:" + threadId + ", " + msg);
            break;
        case Log.DEBUG:
            Log.d(tag, "tid:" + threadId + ", " + msg);
            break;
        case Log.INFO:
            Log.i(tag, "tid:" + threadId + ", " + msg);
            break;
        case Log.WARN:
            Log.w(tag, "tid:" + threadId + ", " + msg);
            break;
        case Log.ERROR:
            Log.e(tag, "tid:" + threadId + ", " + msg);
            break;
        }
    }

    @Override
    public byte getTag() {
        return TAG_OUTPUT_CONSOLE;
    }

}
