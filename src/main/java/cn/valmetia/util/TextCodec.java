/*
 * Checks an email address and an 11-digit mobile number with precompiled patterns, and turns
 * full-width characters into their half-width forms. The checks return false for null or empty
 * text.
 */
package cn.valmetia.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 文本校验和转换
 */
public class TextCodec {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A 1 followed by exactly ten more digits. Spaces, dashes or a leading + fail the match.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    /**
     * 11位手机号码
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text).matches();
    }

    public static boolean startsWithDigit(String text) {
        // Character.isDigit also accepts non-ASCII digits, such as full-width ones.
        return !TextUtils.isEmpty(text) && Character.isDigit(text.charAt(0));
    }

    /**
     * 全角字符转半角, so that a TextView wraps the text evenly
     */
    public static String toHalfWidth(String text) {
        // A null text throws here.
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
