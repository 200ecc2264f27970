/*
 * Shows toasts through ToastUtils: showToast uses the long duration and showToastShort the short
 * one.
 */
package cn.valmetia.util.viewutils;

import cn.valmetia.common.feedback.ToastUtils;

/**
 * Toast (older name): the toasts are ToastUtils'.
 */
public class UtilToast {

	public static void showToast(String message) {
		ToastUtils.showLongToast(message);
	}

	public static void showToastShort(String message) {
		ToastUtils.showShortToast(message);
	}
}
