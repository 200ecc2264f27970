/*
 * Both checks delegate to NetworkUtils: isNetworkConnected and isWifi.
 */
package cn.valmetia.util;

/**
 * 网络状态 (older name): the checks are NetworkUtils'.
 */
public class UtilNetwork {

	public static boolean hasInternet() {
		return NetworkUtils.isNetworkConnected();
	}

	public static boolean isWifiOpen() {
		return NetworkUtils.isWifi();
	}
}
