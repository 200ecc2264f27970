/*
 * Delegates the email check to TextCodec.isEmail.
 */
package cn.valmetia.util;

/**
 * 格式校验 (older name): the patterns are TextCodec's.
 */
public class UtilRegex {

	public static boolean checkEmailFormat(String email) {
		return TextCodec.isEmail(email);
	}
}
