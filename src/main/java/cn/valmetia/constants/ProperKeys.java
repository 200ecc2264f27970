/*
 * Holds a single key string under a download-course name.
 */
package cn.valmetia.constants;

public class ProperKeys {
    public static final String PROPER_KEY_DOWNLOAD_COURSE = "proper_key_download_course";
}
