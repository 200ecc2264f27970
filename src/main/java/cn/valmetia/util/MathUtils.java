/*
 * Rounds half away from zero by adding or subtracting 0.5 and truncating: 2.5 -> 3, -2.5 -> -3,
 * 2.4 -> 2.
 */
package cn.valmetia.util;

public class MathUtils {

    /**
     * 四舍五入取整
     */
    public static int roundHalfUp(float f) {
        int result = 0;
        if (f > 0)
            result = (int) (((f * 10) + 5) / 10);
        else if (f < 0)
            result = (int) (((f * 10) - 5) / 10);
        return result;
    }

}
