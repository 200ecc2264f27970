/*
 * Holds a single permission name string inside a nested permission class.
 */
package cn.valmetia;

public final class Manifest {
    public static final class permission {
        public static final String valmetia = "getui.permission.GetuiService.com.valmetia";
    }
}
