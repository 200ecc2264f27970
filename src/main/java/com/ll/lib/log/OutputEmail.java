/*
 * Error-only sink: records below ERROR are dropped, and an ERROR record is appended to the log
 * file, which is handed to sendEmail when the thread id equals MAIN_THREAD_ID or the file has
 * grown past the smaller size limit. With that thread id and external storage unmounted, the
 * record goes to the string overload of sendEmail instead of a file.
 */
package com.ll.lib.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class OutputEmail extends AbsOutput {

    private static OutputEmail instance;
    /**
     * Limits in bytes: 102,400 (100 KiB) triggers the hand-off after a write; 614,400 (600 KiB)
     * makes an existing file be deleted and recreated before writing.
     */
    private static final int NEW_MAX_FILE_SIZE = 102_400;
    private static final int OLD_MAX_FILE_SIZE = 614_400;
    private static final long MAIN_THREAD_ID = 1;

    private OutputEmail() {}

    public static AbsOutput getInstance() {
        if (instance == null) {
            instance = new OutputEmail();
        }
        return  instance;
    }

    @Override
    public void output(String tag, String msg, int level, Context context,
                       String logFileDir, String logFileName, long threadId) {
        switch(level) {
            case Log.VERBOSE:
            case Log.DEBUG:
            case Log.INFO:
            case Log.WARN:
                return;
            case Log.ERROR: break;
            default:
                return;
        }

        String sbErrMsg = getLogMsg(tag, msg, level, threadId);

        if (threadId == MAIN_THREAD_ID && !FileUtils.isExternalStorageWriteable()) {
            sendEmail(context, sbErrMsg.toString());
            return;
        }

        File file = FileUtils.createLogFile(logFileDir, logFileName);
        // Example: a 650,000-byte file is at least 614,400, so it is deleted and recreated empty
        // before this record is written.
        if (file.exists() && file.length() >= OLD_MAX_FILE_SIZE) {
            file.delete();
            file = FileUtils.createLogFile(logFileDir, logFileName);
        }
        if (file.exists()) {
            FileUtils.writeFileContent(file, sbErrMsg.toString());
            long size = file.length();
            // Example: after a write from thread 99 the file holds 110,000 bytes, which is at
            // least 102,400, so it is handed on.
            if (threadId == MAIN_THREAD_ID
                    || size >= NEW_MAX_FILE_SIZE) {
                sendEmail(context, file);
            }
        }
    }

    /**
     * Deleting the file here means the next error record starts a new, empty file.
     */
    private void sendEmail(Context context, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendEmail(final Context context, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    @Override
    public byte getTag() {
        return TAG_OUTPUT_EMAIL;
    }

}
