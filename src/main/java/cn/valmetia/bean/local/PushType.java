/*
 * Holds two push-type code strings as public static, non-final fields.
 */
package cn.valmetia.bean.local;

public class PushType {

    public static String SYSTEM_PUSH = "0101";
    public static String MESSAGE_PUSH = "0201";

}
