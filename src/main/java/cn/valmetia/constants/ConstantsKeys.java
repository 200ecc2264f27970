/*
 * Holds small byte and int codes for menu positions and ids, login and register pages, tabs,
 * button states and run mode. Values repeat across groups, so a code only has meaning within its
 * own group.
 */
package cn.valmetia.constants;

public class ConstantsKeys {
    /**
     * 定义底部菜单id和position
     */
    public static final byte POS_MENU_HOME = 0;
    public static final byte POS_MENU_COURSE = 1;
    public static final byte POS_MENU_DOWNLOAD = 2;
    public static final byte POS_MENU_SETTING = 3;
    /**
     * Menu ids run 1 to 5 while menu positions run 0 to 3, so an id can't be used as a position
     * index.
     */
    public static final byte ID_MENU_LEARN = 1;
    public static final byte ID_MENU_COURSE = 2;
    public static final byte ID_MENU_NOTE = 3;
    public static final byte ID_MENU_DOWNLOAD = 4;
    public static final byte ID_MENU_SETTING = 5;
    /**
     * 定义登录注册段的position和id
     */
    public static final byte POS_LOGIN = 0;
    public static final byte POS_REGISTER = 1;

    public static final byte POS_FORGET_PASSWORD = 2;
    /**
     * 定义顶部tab的position
     */
    public static final byte TAB_VIEW_FIRST_POSITION = 0;
    public static final byte TAB_VIEW_SECOND_POSITION = 1;
    public static final byte TAB_VIEW_THIRD_POSITION = 2;
    public static final byte POS_PROFILE_PROFILE = 0;
    public static final byte POS_PROFILE_INTRO = 2;
    /**
     * 定义点击按钮状态
     */
    public static final byte STATUS_DEFAULT = -1;
    public static final byte STATUS_AT_LEARN = 1;
    public static final byte STATUS_ALL_COURSE = 2;
    public static final byte STATUS_MY_NOTE = 0;
    public static final byte STATUS_COURSE_NOTE = 1;
    /**
     * 定义注册段页面切换状态常量
     */
    public static final byte STATUS_GOOD_COURSE = 0;
    /**
     * Register and verify share 1, and complete and email register share 2, so one switch can list
     * only one name of each pair.
     */
    public static final byte STATUS_PHONE_REGISTER = 1;//手机号第一步
    public static final byte STATUS_PHONE_VETIFY = 1;
    public static final byte STATUS_PHONE_COMPLETE = 2;//手机第二步
    public static final byte STATUS_EMAIL_REGISTER = 2;
    //运行模式
    public static final int KEY_RUN_MODE_DEVELOP = 1;
    public static final int KEY_RUN_MODE_BETA = 2;
    public static final int KEY_RUN_MODE_FORMAL = 3;
}
