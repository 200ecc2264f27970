/*
 * Static helpers: a byte count in megabytes, a text length that weighs non-ASCII characters
 * double, a substring count and a stack-frame logger. Several methods are plain aliases of another
 * one.
 */
package cn.valmetia.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * 文件大小和字符串工具类
 */
public class FileSizeFormatter {

    private static final String TAG = FileSizeFormatter.class.getSimpleName();

    /**
     * 字节数换算成兆, 保留两位小数: 1572864 gives "1.50"
     */
    public static String formatSize(long size) {
        // DecimalFormat uses the default locale's symbols, so the decimal separator can be a comma
        // on some devices.
        return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0);
    }

    /**
     * 字符长度, 汉字等非ASCII字符算两位
     */
    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units, not code points. "ab汉" gives 4, and a character stored as a
            // surrogate pair counts 4. A null text throws.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * Gives the same result as getTextLength.
     */
    public static int getDisplayLength(String text) {
        return getTextLength(text);
    }

    /**
     * 子串出现的次数, 0 表示不包含
     */
    public static int occurrences(String str, String key) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(key, index)) != -1) {
            // Moving past the whole match makes the count non-overlapping: "aaaa" with key "aa"
            // gives 2, not 3.
            index += key.length();
            count++;
        }
        return count;
    }

    /**
     * countOccurrences and countSubstring below both give the same result as occurrences.
     */
    public static int countOccurrences(String str, String key) {
        return occurrences(str, key);
    }

    public static int countSubstring(String str, String key) {
        return occurrences(str, key);
    }

    /**
     * 打印调用位置
     */
    public static void trace() {
        // Logs one frame of the current thread's stack at debug level under this class's tag.
        // logTrace below does the same.
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].toString());
    }

    public static void logTrace() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].toString());
    }
}
