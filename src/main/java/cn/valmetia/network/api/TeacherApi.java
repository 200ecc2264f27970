/*
 * Retrofit GET endpoints for teacher info, taught courses and lecturers, each taking a QueryMap
 * and returning the raw ResponseBody.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * getTeachingCourses fixes status, current and page_size in its path. Retrofit appends the map's
 * entries after them, so repeating one of those keys in the map sends it twice.
 */
public interface TeacherApi {

    /**
     * 获取教师信息
     */
    @GET("teacher/info")
    Observable<ResponseBody> getTeacherInfo(@QueryMap Map<String, String> listMap);

    /**
     * 获取所教课程
     */
    @GET("course/mycourses/teach?status=all&current=1&page_size=20")
    Observable<ResponseBody> getTeachingCourses(@QueryMap Map<String, String> listMap);

    /**
     * 获取具体讲师的课程
     */
    @GET("lectuer/course/list")
    Observable<ResponseBody> listLecturerCourses(@QueryMap Map<String, String> listMap);


    /**
     * 获取讲师列表
     */
    @GET("lectuer/list")
    Observable<ResponseBody> listLecturers(@QueryMap Map<String, String> listMap);
}
