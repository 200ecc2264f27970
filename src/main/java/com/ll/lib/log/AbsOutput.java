/*
 * Base for the log sinks that ToolLog dispatches to. Each subclass reports one of the three tag
 * bytes from getTag and implements output, which receives the full logging context even where a
 * sink uses only part of it. The shared getLogMsg builds the two-line text record that the file
 * and email sinks write.
 */
package com.ll.lib.log;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbsOutput {

    public static final byte TAG_OUTPUT_CONSOLE = 1;
    public static final byte TAG_OUTPUT_FILE    = 2;
    public static final byte TAG_OUTPUT_EMAIL   = 3;

    public abstract void output(String tag, String msg, int level, Context context, String logFileDir, String logFileName, long threadId);

    public abstract byte getTag();

    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Example: level Log.WARN, tag "Net" and thread 99 give "<timestamp>, W, Net, tid:99 " and a
     * CRLF, then the message followed by ",  " and a CRLF.
     */
    protected String getLogMsg(String tag, String msg, int level, long threadId) {
        StringBuffer sbLogMsg = new StringBuffer("");
        sbLogMsg.append(dateFormat.format(new Date()) + ", ");
        sbLogMsg.append(getLevMsg(level) + ", ");
        sbLogMsg.append(tag + ", ");
        sbLogMsg.append("tid:" + threadId + " \r\n");
        sbLogMsg.append(msg + ",  \r\n");
        return sbLogMsg.toString();
    }

    /**
     * Levels outside VERBOSE to ERROR match no case and return null, which the caller appends as
     * the text "null"; ERROR gets a longer marker than the single letters.
     */
    private static String getLevMsg(int level) {
        String levMsg = null;

        switch(level) {
            case Log.VERBOSE:
                levMsg = "V";
                break;
            case Log.DEBUG:
                levMsg = "D";
                break;
            case Log.INFO:
                levMsg = "I";
                break;
            case Log.WARN:
                levMsg = "W";
                break;
            case Log.ERROR:
                levMsg = "\u3010E\u3011";
                break;
        }

        return levMsg;
    }

}
