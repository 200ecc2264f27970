/*
 * Holds fixed app values: cache file names, identifiers for outside services, video definition
 * levels, gender codes and download message codes.
 */
package cn.valmetia.constants;

public class Constants {
    public static final String CONST_FILENAME_MY_COURSE = "my_course.json";
    public static final String CONST_FILENAME_ALL_COURSE = "all_course.json";
    public static final String CONST_QUESTION_MARK = "?";
    public static final String JPG = ".jpg";
    public static final String CC_USERID = "YOUR_CC_USERID";
    public static final String CC_API_KEY = "YOUR_CC_API_KEY";
    /**
     * The two definition levels are distinct ints, and the high one is the larger.
     */
    public static final int CC_HIGH_DEF = 20;
    public static final int CC_NORMAL_DEF = 10;
    /**
     * Gender is stored as an int: 0 for male, 1 for female.
     */
    public static final int CONST_PROFILE_MALE = 0;
    public static final int CONST_PROFILE_FEMALE = 1;
    public static final String WEICHAT_APPID = "YOUR_WEICHAT_APPID";
    public static final String WEICHAT_SECRET = "YOUR_WEICHAT_SECRET";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String TECENT_BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * The download stages get distinct codes 1 to 4, so a receiver can switch on them.
     */
    public static final int MSG_START_DOWNLOAD = 1;
    public static final int MSG_FINISH_DOWNLOAD = 2;
    public static final int MSG_ONPROGRESS_DOWNLOAD = 3;
    public static final int MSG_ERROR_DOWNLOAD = 4;
}
