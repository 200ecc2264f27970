/*
 * Constants only. BASE_URL ends with a slash, which Retrofit requires of a base URL and which lets
 * each file address append its path without one.
 */
package cn.valmetia.network;

/**
 * 服务器地址: the base URLs of the three Retrofit clients and the file/picture URLs under them.
 */
public class ApiUrls {

    //公网
    public static final String BASE_URL = "http://www.courses.example/valmetia/";
    /**
     * baseUrl and MAIN_BASE_URL alias BASE_URL, and TERTIARY_BASE_URL holds the same value too, so
     * the main and tertiary clients reach one server.
     */
    public static final String baseUrl = BASE_URL;
    public static final String MAIN_BASE_URL = BASE_URL;
    //机构平台(机构注册)
    public static final String SECONDARY_BASE_URL = "http://www.learning-portal.example/portal/service/";
    //省平台(联盟共享课程)
    public static final String TERTIARY_BASE_URL = BASE_URL;

    /**
     * Built by concatenation when the class loads, so every file address follows BASE_URL.
     */
    public static final String PICTURE_URL = BASE_URL + "picture/get_by_id";
    public static final String USER_AVATAR_URL = BASE_URL + "user/photo/get";
    public static final String COURSEWARE_URL = BASE_URL + "courseware/download";
    public static final String COURSE_COVER_URL = BASE_URL + "course/picture/get";
    public static final String GROUP_COVER_URL = BASE_URL + "group/picture/get";
    public static final String COURSE_EXAM_URL = BASE_URL + "exam/mobile";
    public static final String courseWareUrl = BASE_URL + "courseware/multi_download";
    public static final String uploadAvatar = BASE_URL + "user/photo/save";
    public static final String uploadGroupLogo = BASE_URL + "picture/upload";
}
