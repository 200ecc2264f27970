/*
 * Static helpers around Android system services, each reached through the application instance:
 * showing and hiding the keyboard, looking up the app version, sharing text, copying to the
 * clipboard, reading external storage space and formatting byte sizes. The API-level flags are set
 * once when the class loads. Lookups that can fail return fallback values instead of throwing. The
 * storage methods return -1 when the card is unmounted.
 */
package cn.valmetia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.valmetia.R;
import cn.valmetia.application.BaseApplication;
import cn.valmetia.common.feedback.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 系统相关Util
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SystemUtils {

    /**
     * Computed once from SDK_INT at class load.
     */
    public static boolean supportsApi14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static boolean supportsApi11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean belowApi11 = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as one the user did not explicitly ask for.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getVersionCode() {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = BaseApplication.getInstance().getPackageManager().getPackageInfo(
                    BaseApplication.getInstance().getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName() {
        // Falls back to an empty string if the package lookup fails.
        String versionName = "";
        try {
            versionName = BaseApplication.getInstance().getPackageManager().getPackageInfo(
                    BaseApplication.getInstance().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
    /**
     * 分享文本
     */
    public static void shareText(Activity activity, String shareTitle, String shareContent) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");// 设置分享内容的类型
        // Concatenating with "" turns a null title into the text "null"; the body repeats the
        // title, then a space and the content.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + shareContent);

        // 弹出分享选择框
        activity.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * 复制到剪切版
     */
    public static void copyToClipboard(String content) {
        // Null or empty content returns early, so no toast is shown.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // setText replaces the current clipboard content.
        cmb.setText(content);
        ToastUtils.showShortToastRes(R.string.copy_success);
    }

    /**
     * 获取SD卡可用空间，未挂载时返回-1
     */
    public static long getAvailableSpace() {
        long space = -1;
        if (isSdcardMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Both factors are long, so the product does not overflow int; for example, 4096-byte
            // blocks × 1,000,000 free blocks = 4,096,000,000 bytes.
            space = availCount * blockSize;
        }
        return space;
    }

    /**
     * 获取SD卡总容量，未挂载时返回-1
     */
    public static long getTotalSpace() {
        long space = -1;
        if (isSdcardMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            // Uses the total block count rather than the available one.
            long availCount = sf.getBlockCount();
            space = availCount * blockSize;
        }
        return space;
    }

    private static boolean isSdcardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports as unmounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 把byte数按1024进制换算后格式化为两位小数的字符串，带单位
     */
    public static String formatFileSize(long byteSize) {
        DecimalFormat df = new DecimalFormat("#.00"); // 保留两位小数
        // The thresholds are powers of 1024: 1024, 1048576 and 1073741824. For example, 1536 bytes
        // gives "1.50KB", and a -1 from the space methods gives "-1.00B". Zero gives ".00B"
        // because the pattern has no forced integer digit.
        if (byteSize < 1024) {
            String s = df.format((double) byteSize);
            return s + "B";
        }
        else if (byteSize < 1048576) {
            String kbsize = df.format(byteSize / 1024.0);
            return kbsize + "KB";
        }
        else if (byteSize < 1073741824) {
            String mbsize = df.format(byteSize / 1048576.0);
            return mbsize + "MB";
        }
        else {
            String gbsize = df.format(byteSize / 1073741824.0);
            return gbsize + "GB";
        }
    }
}
