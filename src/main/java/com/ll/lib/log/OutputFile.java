/*
 * File sink for every level: when external storage is mounted it appends the formatted record to
 * the configured file. Once the file has reached 8 MiB (8,388,608 bytes) it is deleted and
 * recreated first, so older records are discarded.
 */
package com.ll.lib.log;

import android.content.Context;

import java.io.File;

public class OutputFile extends AbsOutput {

    private static OutputFile instance;
    private static final int OLD_MAX_FILE_SIZE = 8 * 1024 * 1024;

    private OutputFile() { }

    public static AbsOutput getInstance() {
        if (instance == null) {
            instance = new OutputFile();
        }
        return  instance;
    }

    @Override
    public void output(String tag, String msg, int level, Context context,
                       String logFileDir, String logFileName, long threadId) {
        // With storage unmounted the record is dropped and nothing else is tried.
        if (!FileUtils.isExternalStorageWriteable()) {
            return;
        }

        File file = FileUtils.createLogFile(logFileDir, logFileName);
        if (file.exists() && file.length() >= OLD_MAX_FILE_SIZE) {
            file.delete();
            file = FileUtils.createLogFile(logFileDir, logFileName);
        }
        if (file.exists()) {
            FileUtils.writeFileContent(file, getLogMsg(tag, msg, level, threadId));
        }
    }

    @Override
    public byte getTag() {
        return TAG_OUTPUT_FILE;
    }

}
