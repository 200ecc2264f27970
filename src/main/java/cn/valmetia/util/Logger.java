/*
 * Writes each message to Android's log and appends it to log.txt under AppConfig.logDir. logError
 * always logs, while logDebug logs only while enabled is true. The one-argument overloads take the
 * tag from the calling class's simple name. Console text is prefixed with a class and line read
 * from the stack.
 */
package cn.valmetia.util;

import android.util.Log;

import cn.valmetia.config.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    public static boolean enabled = true;

    public static final String logDir = AppConfig.logDir;

    public static void logError(String tag, String msg) {
        Log.e(tag, formatLogMessage(msg));
        writeLogFile("", tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, formatLogMessage(msg));
            writeLogFile("", tag, msg);
        }
    }

    public static void logError(String msg) {
        logError(getCallerName(), msg);
    }

    public static void logDebug(String msg) {
        logDebug(getCallerName(), msg);
    }

    private static void writeLogFile(String level, String tag, String content) {
        ensureDirectory(logDir);
        // Each entry is a blank line, the date-time, the level and tag, then the message and a
        // line break.
        String head = "\r\n" + DateUtils.getCurrentDateTime() + "\r\n" + level + "    " + tag + "\r\n";
        File f = new File(logDir, "log.txt");
        FileWriter fr;
        try {
            // Opening with append true adds to the file on every call; IO failures are printed,
            // not thrown.
            fr = new FileWriter(f, true);
            BufferedWriter br = new BufferedWriter(fr);
            br.write(head + content);
            br.newLine();
            br.close();
            fr.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static String getCallerName() {
        // 获取堆栈追踪信息: on Android, frames 0 to 3 are the VM, Thread, this method and logError/logDebug
        String name = Thread.currentThread().getStackTrace()[4].getClassName();
        // For example, "a.b.Foo$1" becomes "Foo": the package and the inner-class suffix are
        // removed.
        name = name.substring(name.lastIndexOf(".") + 1);
        int i = name.indexOf("$");
        if (i != -1) {
            name = name.substring(0, i);
        }
        return name;
    }

    private static String formatLogMessage(String msg) {
        // Index 5 is one frame above the index used by getCallerName, so it names the original
        // caller when the one-argument overloads are used.
        StackTraceElement e = Thread.currentThread().getStackTrace()[5];
        String clazz = e.getClassName();
        clazz = clazz.substring(clazz.lastIndexOf('.') + 1) + ".java";
        int line = e.getLineNumber();
        // Negative line numbers, which mark native or unknown frames, become 0.
        if (line < 0) {
            line = 0;
        }
        String head = "(" + clazz + ":" + line + ") ";
        return head + msg;
    }
}
