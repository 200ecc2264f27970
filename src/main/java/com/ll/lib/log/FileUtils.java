/*
 * File helpers for the log sinks. checkLogFileDir picks the folder, createLogFile makes sure the
 * folder and file exist, and writeFileContent appends one record. isExternalStorageWriteable lets
 * callers skip file work when external storage is not mounted.
 */
package com.ll.lib.log;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /** 将错误信息写入日志文件 */
    protected static void writeFileContent(File file, String msg) {
        FileWriter fw = null;
        BufferedWriter bw = null;

        try {
            // Opens in append mode, so each call adds to the end of the file, and the trailing
            // newline separates records; an IOException is printed and not rethrown, so the caller
            // gets no signal that the write failed.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(msg);
            bw.newLine();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static File createLogFile(String logFileDir, String fileName) {
        logFileDir = checkLogFileDir(logFileDir);
        File fileDir = new File(logFileDir);
        // The mkdirs and createNewFile results are not checked; if the folder or file cannot be
        // made, the returned File does not exist, which is why callers test exists() before
        // writing.
        fileDir.mkdirs();
        File file = new File(logFileDir + File.separator + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static String checkLogFileDir(String logFileDir) {
        // Null or empty falls back to a fixed log folder under the external storage root; any
        // other value is returned unchanged.
        if (TextUtils.isEmpty(logFileDir)) {
            try {
                logFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/exampleapp/log/";
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return logFileDir;
    }

}
