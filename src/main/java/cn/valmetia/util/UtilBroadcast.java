/*
 * Empty class with no fields or methods, so it has nothing to call.
 */
package cn.valmetia.util;

public class UtilBroadcast {
}
