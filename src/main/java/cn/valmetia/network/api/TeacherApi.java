package cn.valmetia.network.api;

import b.ac;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Teacher and lecturer endpoints. The path spells "lectuer", which must match the server route.
 */
public interface TeacherApi {

    /**
     * 获取教师信息
     */
    @GET("teacher/info")
    Observable<ac> getTeacherInfo(@QueryMap Map<String, String> listMap);

    /**
     * 获取所教课程
     */
    @GET("course/mycourses/teach?status=all&current=1&page_size=20")
    Observable<ac> getTeachingCourses(@QueryMap Map<String, String> listMap);

    /**
     * 获取具体讲师的课程
     */
    @GET("lectuer/course/list")
    Observable<ac> listLecturerCourses(@QueryMap Map<String, String> listMap);


    /**
     * 获取讲师列表
     */
    @GET("lectuer/list")
    Observable<ac> listLecturers(@QueryMap Map<String, String> listMap);
}
