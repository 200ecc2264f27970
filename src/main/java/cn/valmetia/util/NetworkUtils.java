/*
 * Answers questions about the active network through ConnectivityManager on the application
 * context: whether it is connected, whether it is WiFi or mobile, and a short name for its
 * generation. Every check treats a missing network info as not connected. Several methods only
 * repeat another one under an older name.
 */
package cn.valmetia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.valmetia.application.BaseApplication;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null here, which every caller handles as "no network".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network can be the active one without being connected yet, so both checks are needed.
        return info != null && info.isConnected();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * 当前是否为WiFi网络
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Gives the same result as isWifi.
     */
    public static boolean isWifiConnected() {
        return isWifi();
    }

    /**
     * 当前是否为移动网络
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 网络类型名称: WIFI, 2G, 3G, 4G 或 无网络
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // Without a connected active network the answer is always "无网络", whatever the type.
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected network that is not WiFi reaches this switch, and its subtype decides the
        // name.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Every subtype not listed above, including unknown ones, is reported as "3G".
                return "3G";
        }
    }

    /**
     * Gives the same result as getNetworkType.
     */
    public static String getNetworkState() {
        return getNetworkType();
    }
}
