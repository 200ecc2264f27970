/*
 * Holds the action strings for broadcasts: one is the platform's network connectivity-change
 * action, and the others are names the app defines itself.
 */
package cn.valmetia.constants;

public class BroadcastKeys {
    /**
     * 网络变化Action
     */
    public static final String BROADCAST_CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * The app-defined actions are plain lowercase strings, so a sender and any receiver filter
     * must use the same constant, and editing a value breaks matching on the old one.
     */
    public static final String BROADCAST_ACTION_LOGIN = "broadcast_action_login";
    public static final String BROADCAST_ACTION_DOWNLOAD = "broadcast_action_download";
    public static final String BROADCAST_ACTION_COURSEWARE_ID = "broadcast_action_courseware_id";
    public static final String BROADCAST_ACTION_COURSE_ID = "broadcast_action_course_id";
    public static final String BROADCAST_ACTION_PDF_DOWNLOADED = "broadcast_action_pdf_downloaded";
    public static final String BROADCAST_ACTION_PROFILE_PIC = "broadcast_action_profile_pic";
    public static final String BROADCAST_ACTION_PROFILE_BEAN = "broadcast_action_profile_bean";
    public static final String BROADCAST_ACTION_PROFILE_INTRO = "broadcast_action_profile_intro";
}
