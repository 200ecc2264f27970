/*
 * Static front end for logging. initSetting stores the context, environment, folder, file name and
 * a table of sinks keyed by tag byte, and each v/d/i/w/e call goes through log to those sinks. In
 * PRODUCTION only the email sink is used; in any other environment every sink in the table gets
 * the record. The public methods are synchronized on the class, so records are dispatched one at a
 * time.
 */
package com.ll.lib.log;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

public class ToolLog {

    public static final byte ENVIRONMENT_DEV     = 1;
    public static final byte ENVIRONMENT_BETA    = 3;
    public static final byte ENVIRONMENT_PRODUCTION = 4;

    /**
     * Defaults to PRODUCTION, so logging before initSetting goes to the email sink with a null
     * context and folder, and the folder then falls back to the FileUtils default.
     */
    private static byte mCurrAppEnvir = ENVIRONMENT_PRODUCTION;
    public static Context mContext;
    private static String mLogFileDir;
    private static String mLogFileName = "valmetia_crash.log";

    private static SparseArray<AbsOutput> mOutputCfgSa;

    public static synchronized void initSetting(Context context, byte currentEnvir, String logFileDir) {
        initSetting(context, currentEnvir, logFileDir, mLogFileName);
    }

    public static synchronized void initSetting(Context context, byte currentEnvir, String logFileDir, String logFileName) {
        SparseArray<AbsOutput> outputCfgSa;
        // BETA and PRODUCTION get the email-only table; DEV and any other byte value get the
        // console-only table.
        if (currentEnvir == ENVIRONMENT_PRODUCTION || currentEnvir == ENVIRONMENT_BETA) {
            outputCfgSa = initOutputCfg4Production();
        } else {
            outputCfgSa = initOutputCfg4Sandbox();
        }
        initSetting(context, currentEnvir, logFileDir, logFileName, outputCfgSa);
    }

    /**
     * 请务必在程序启动时调用
     * @param context 上下文环境
     * @param currentEnvir 当前环境
     * @param logFileDir 日志存储目录
     * @param logFileName 日志文件名称
     * @param outputCfgSa 输出对象、日志日志输出方式
     */
    public static synchronized void initSetting(Context context, byte currentEnvir, String logFileDir, String logFileName,
                                                SparseArray<AbsOutput> outputCfgSa) {
        mContext = context;
        mLogFileDir = logFileDir;
        mLogFileName = logFileName;
        mCurrAppEnvir = currentEnvir;
        mOutputCfgSa = outputCfgSa;
    }

    public static synchronized void v(String tag, String msg) {
        // The thread id 99 never equals OutputEmail's MAIN_THREAD_ID of 1, so only e(tag, msg,
        // threadId) can reach that sink's main-thread branch.
        log(tag, msg, Log.VERBOSE, 99);
    }

    public static synchronized void d(String tag, String msg) {
        log(tag, msg, Log.DEBUG, 99);
    }

    public static synchronized void i(String tag, String msg) {
        log(tag, msg, Log.INFO, 99);
    }

    public static synchronized void w(String tag, String msg) {
        log(tag, msg, Log.WARN, 99);
    }

    public static synchronized void e(String tag, String msg) {
        log(tag, msg, Log.ERROR, 99);
    }

    public static synchronized void e(String tag, String msg, long threadId) {
        log(tag, msg, Log.ERROR, threadId);
    }

    private static void log(String tag, String msg, int level, long threadId) {
        checkOutputCfgSa();
        if (mCurrAppEnvir == ENVIRONMENT_PRODUCTION) {
            // A caller-supplied table without an email sink gets one added here, so the array
            // passed to initSetting is changed in place.
            AbsOutput myOutput = mOutputCfgSa.get(AbsOutput.TAG_OUTPUT_EMAIL);
            if (myOutput == null) {
                myOutput = OutputEmail.getInstance();
                mOutputCfgSa.put(AbsOutput.TAG_OUTPUT_EMAIL, myOutput);
            }
            myOutput.output(tag, msg, level, mContext, mLogFileDir, mLogFileName, threadId);
        } else {
            // Sinks run in ascending tag order, since SparseArray keeps its keys sorted; BETA's
            // default table holds only the email sink, so BETA behaves like PRODUCTION unless a
            // custom table was given.
            for (int i = 0; i < mOutputCfgSa.size(); i ++) {
                AbsOutput myOutput = mOutputCfgSa.valueAt(i);
                myOutput.output(tag, msg, level, mContext, mLogFileDir, mLogFileName, threadId);
            }
        }
    }

    private static void checkOutputCfgSa() {
        // A missing or empty table, as before any initSetting call, is replaced with the
        // production table.
        if (mOutputCfgSa == null || mOutputCfgSa.size() == 0) {
            mOutputCfgSa = initOutputCfg4Production();
        }
    }

    private static SparseArray<AbsOutput> initOutputCfg4Production() {
        SparseArray<AbsOutput> outputCfgSa = new SparseArray<>(1);
        outputCfgSa.put(AbsOutput.TAG_OUTPUT_EMAIL, OutputEmail.getInstance());
        return outputCfgSa;
    }

    private static SparseArray<AbsOutput> initOutputCfg4Sandbox() {
        SparseArray<AbsOutput> outputCfgSa = new SparseArray<>(2);
        outputCfgSa.put(AbsOutput.TAG_OUTPUT_CONSOLE, OutputConsole.getInstance());
        return outputCfgSa;
    }

}
