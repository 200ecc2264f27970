/*
 * Builds resource URLs as plain strings by appending query parameters to base URLs from ApiUrls.
 * No request is sent, and the inherited ApiBase methods are not used. Values are concatenated as
 * given, so callers must pass text that is already valid in a query string.
 */
package cn.valmetia.network;

import cn.valmetia.api.code.ApiBase;

/**
 * Url工厂
 */
public class UrlFactory extends ApiBase {
    /**
     * Set lazily by getInstance; the implicit public constructor also lets other code create
     * instances.
     */
    private static UrlFactory instance;

    public static UrlFactory getInstance() {
        if (instance == null) {
            instance = new UrlFactory();
        }
        return instance;
    }

    /**
     * The group parameter is fixed; only the picture id varies.
     */
    public String getPictureUrl(String pictureId) {
        return ApiUrls.PICTURE_URL + "?group=9&picture_id=" +
                pictureId;
    }

    public String getAvatarUrl(int userId, int width, String token) {
        return ApiUrls.USER_AVATAR_URL + "?user_id=" + userId +
                "&width=" + width + "&token=" + token;
    }

    public String getCoursewareUrl(int courseId, String coursewareId, String token) {
        return ApiUrls.COURSEWARE_URL + "?course_id=" +
                courseId + "&courseware_id=" + coursewareId +
                "&token=" + token;
    }

    /**
     * For example, course 12 at 200 by 100 gives COURSE_COVER_URL followed by
     * ?course_id=12&width=200&height=100.
     */
    public String getCourseCoverUrl(int courseId, int width, int height) {
        return ApiUrls.COURSE_COVER_URL + "?course_id=" +
                courseId + "&width=" + width +
                "&height=" + height;
    }

    /**
     * Same base as getCourseCoverUrl but without a height parameter.
     */
    public String getCourseUrl(int courseId, int width) {
        return ApiUrls.COURSE_COVER_URL + "?course_id=" +
                courseId + "&width=" + width;
    }

    /**
     * Produces exactly the same string as getAvatarUrl for the same arguments.
     */
    public String getUserAvatarUrl(int userId, int width, String token) {
        return ApiUrls.USER_AVATAR_URL + "?user_id=" + userId +
                "&width=" + width + "&token=" + token;
    }

    /**
     * Same base as getGroupCoverUrl but without a height parameter.
     */
    public String getGroupUrl(int groupId, int width) {
        return ApiUrls.GROUP_COVER_URL + "?group_id=" +
                groupId + "&width=" + width;
    }

    public String getGroupCoverUrl(int groupId, int width, int height) {
        return ApiUrls.GROUP_COVER_URL + "?group_id=" +
                groupId + "&width=" + width +
                "&height=" + height;
    }
}
