/*
 * Defines the string keys that name each counted user action for analytics, grouped under comments
 * by screen area: course, video, group, download, the user's own pages, settings and the bottom
 * navigation. It holds no logic; code reads these public static fields and passes the strings on
 * when recording an event. Every value starts with "countevent_" followed by a lower-case
 * snake-case tail, and all values are distinct, so no two fields report under the same key. The
 * fields are not final, so a runtime write to one changes the key every later reader sends.
 */
package cn.valmetia.analytics;

/**
 * Used only through its static fields; the class has no instance state.
 */
public class CountEvents {

    /**
     * Kept outside the module groups below; its value is also a prefix of courseTypeSelected's
     * value, so matching keys by prefix rather than by equality would lump the two together.
     */
    public static String courseTypeEvent = "countevent_coursetype";
    public static String advertEvent = "countevent_advert";

    //course module
    public static String homeCourseSelected = "countevent_home_course_selected";
    /**
     * homeSearch and videoSearch are separate keys, so searches from the two places are counted
     * apart.
     */
    public static String homeSearch = "countevent_home_search";
    public static String videoSearch = "countevent_video_search";
    public static String homeMyCourse = "countevent_home_my_course";
    public static String homeChangePlatform = "countevent_home_change_platform";
    public static String courseTypeSelected = "countevent_coursetype_selected";
    public static String searchDo = "countevent_search_do";
    public static String searchGroup = "countevent_search_group";
    public static String createGroup = "countevent_create_group";
    public static String searchResultSelected = "countevent_search_result_selected";
    public static String courseTeacherClick = "countevent_course_teacher_click";
    /**
     * Joining has its own key, and the share and bigpic actions each have one key for the
     * not-joined case here and one for the joined case further down, so which field is sent
     * decides the bucket the count lands in.
     */
    public static String courseJoin = "countevent_course_join";
    public static String courseShareNotJoin = "countevent_course_share_not_join";
    public static String courseBigpicNotJoin = "countevent_course_bigpic_not_join";
    public static String courseScore = "countevent_course_score";
    public static String courseAnnouncement = "countevent_course_announcement";
    public static String courseForum = "countevent_course_forum";
    public static String courseInformation = "countevent_course_information";
    public static String courseNote = "countevent_course_note";
    public static String teacherAvatar = "countevent_teacher_avatar";
    public static String teacherTeachCourseClick = "countevent_teacher_teach_course_click";
    public static String teacherLogin = "countevent_teacher_login";
    public static String chapterClick = "countevent_chapter_click";
    /**
     * Playing and downloading a unit's video are separate keys, and both are distinct from
     * courseWareDownload below.
     */
    public static String chapterUnitPlayVideo = "countevent_chapter_unit_playvideo";
    public static String chapterUnitDownloadVideo = "countevent_chapter_unit_downloadvideo";
    public static String courseWareDownload = "countevent_course_ware_download";
    /**
     * The courseforum keys cover the course forum, while groupAddForum and groupForumClick below
     * cover group forums; the two sets share no value.
     */
    public static String courseForumAddForum = "countevent_courseforum_add_forum";
    public static String courseForumItemClick = "countevent_courseforum_item_click";
    public static String forumReply = "countevent_forum_reply";
    public static String replyItemClick = "countevent_replyitem_click";
    public static String replyItemZan = "countevent_replyitem_zan";
    public static String replyToReply = "countevent_reply_to_reply";
    public static String courseShareJoin = "countevent_course_share_join";
    public static String courseBigpicJoin = "countevent_course_bigpic_join";

    //video module
    public static String videoMaxSize = "countevent_video_max_size";
    /**
     * Max and min size are two keys rather than one toggle key, so each direction of the size
     * change counts separately.
     */
    public static String videoMinSize = "countevent_video_min_size";
    public static String videoDefinition = "countevent_video_definition";
    public static String videoVolumeChange = "countevent_video_volume_change";

    //group module
    public static String groupSelected = "countevent_group_selected";
    public static String groupBigpic = "countevent_group_bigpic";
    public static String groupJoin = "countevent_group_join";
    public static String groupExit = "countevent_group_exit";
    public static String groupShare = "countevent_group_share";
    public static String groupAddForum = "countevent_group_add_forum";
    public static String groupForumClick = "countevent_group_forum_click";

    //download module
    public static String downloadedVideoClick = "countevent_download_downloadedvideo_click";
    /**
     * The downloaded and downloading keys differ only in their middle word, separating clicks on
     * finished and in-progress items.
     */
    public static String downloadingVideoClick = "countevent_download_downloadingvideo_click";

    //mine module
    public static String mineCourseClick = "countevent_mine_course_click";
    public static String mineMessageClick = "countevent_mine_message_click";
    public static String mineGroupClick = "countevent_mine_group_click";
    public static String mineCourseWareClick = "countevent_mine_course_ware_click";
    public static String mineAvatarClick = "countevent_mine_avatar_click";
    public static String settingClick = "countevent_setting_click";
    public static String codeScanClick = "countevent_code_scan_click";

    //mine course module
    public static String myCourseItemClick = "countevent_mycourse_item_click";

    //mine message module
    public static String myMessageItemClick = "countevent_mymessage_item_click";
    public static String myMessageSendMessage = "countevent_mymessage_send_message";
    public static String myMessageDetailSendMessage = "countevent_mymessage_detail_send_message";
    public static String myMessageDetailReadMessage = "countevent_mymessage_detail_read_message";
    public static String myMessageDetailAvatarClick = "countevent_mymessage_detail_avatar_click";

    //mine group module
    public static String myGroupItemClick = "countevent_mygroup_item_click";

    //mine setting module
    public static String profileAvatarClick = "countevent_profile_avatar_click";
    /**
     * Listed with the profile keys under the setting comment, but its value uses group_create, so
     * finding it by section comment alone would miss it.
     */
    public static String groupCreateAvatarClick = "countevent_group_create_avatar_click";
    public static String profileNicknameClick = "countevent_profile_nickname_click";
    public static String profileBirthdayClick = "countevent_profile_birthday_click";
    public static String profileSexClick = "countevent_profile_sex_click";
    public static String profileIntroClick = "countevent_profile_intro_click";
    public static String settingPlayWithWifi = "countevent_setting_play_with_wifi";
    public static String settingDownloadWithWifi = "countevent_setting_download_with_wifi";
    public static String settingAboutMoke = "countevent_setting_about_moke";
    public static String settingFeedback = "countevent_setting_feedback";
    public static String settingFeedbackSubmit = "countevent_setting_feedback_submit";
    public static String settingRateMe = "countevent_setting_rateme";
    public static String settingUpdate = "countevent_setting_update";
    public static String settingLogin = "countevent_setting_login";
    public static String settingLogout = "countevent_setting_logout";

    //bottom nav
    public static String bottomCourseClick = "countevent_bottom_course_click";
    public static String bottomGroupClick = "countevent_bottom_group_click";
    public static String bottomDownloadClick = "countevent_bottom_download_click";
    /**
     * The four bottom keys, one per tab, mirror the course, group, download and mine sections
     * above.
     */
    public static String bottomMineClick = "countevent_bottom_mine_click";
}
