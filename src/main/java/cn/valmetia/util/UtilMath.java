/*
 * Rounds a float to the nearest int; halves round upward, so 2.5 gives 3 and -2.5 gives -2.
 */
package cn.valmetia.util;

/**
 * 数学方法工具类
 */
public class UtilMath {
	/**
	 * 四舍五入
	 */
	public static int getRound(float number) {
		return Math.round(number);
	}
}
