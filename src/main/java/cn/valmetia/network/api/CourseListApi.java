/*
 * Retrofit GET endpoints for listing all courses and all groups. Both paths repeat ones declared
 * in CourseCatalogApi and GroupApi, with the same QueryMap signature.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface CourseListApi {

    /**
     * 获取所有 课程
     */
    @GET("course/all_courses")
    Observable<ResponseBody> listAllCourses(@QueryMap Map<String, String> listMap);


    /**
     * 获取圈子信息
     */
    @GET("group/allgroupByCondition")
    Observable<ResponseBody> listAllGroups(@QueryMap Map<String, String> listMap);
}
