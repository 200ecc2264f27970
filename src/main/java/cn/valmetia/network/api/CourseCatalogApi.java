/*
 * Retrofit interface for course catalog, enrolment, scoring and related content requests. Every
 * method issues a GET and returns an Observable of the raw ResponseBody, leaving parsing to the
 * caller. All methods except getCategoryGroups pass their parameters through a QueryMap, so each
 * map entry becomes one query pair. Even calls that change state, such as deleting or selecting a
 * course, go out as GET.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * listUnionShareCourses and listSharedCourses request the same path, so they return the same data
 * for the same map. listAllCourses here and in CourseListApi also share one path.
 */
public interface CourseCatalogApi {

    /**
     * 获取目录分组信息
     */
    @GET("course/category/gets_group")
    Observable<ResponseBody> getCategoryGroups();

    /**
     * 获取目录分组信息-官方
     */
    @GET("course/category/clouedu/gets_group")
    Observable<ResponseBody> getCloudeduCategoryGroups(@QueryMap Map<String, String> listMap);

    /**
     * 获取所有 课程
     */
    @GET("course/all_courses")
    Observable<ResponseBody> listAllCourses(@QueryMap Map<String, String> listMap);

    /**
     * 获取课程联盟课程
     */
    @GET("course/union/share_courses")
    Observable<ResponseBody> listUnionShareCourses(@QueryMap Map<String, String> listMap);


    /**
     * Uses the cloudedu path prefix, like the entry call in CloudeduApi, rather than the course
     * prefix used by most calls here.
     */
    @GET("cloudedu/tagCourses")
    Observable<ResponseBody> listTagCourses(@QueryMap Map<String, String> listMap);

    /**
     * Paths are sent exactly as written, so the mixed-case courseTag segment must keep its case.
     */
    @GET("courseTag/group/tag")
    Observable<ResponseBody> listTagGroups(@QueryMap Map<String, String> listMap);

    /**
     * 获取其他机构分享课程
     */
    @GET("course/union/share_courses")
    Observable<ResponseBody> listSharedCourses(@QueryMap Map<String, String> listMap);

    /**
     * 获取课程信息
     */
    @GET("course/information")
    Observable<ResponseBody> getCourseInformation(@QueryMap Map<String, String> listMap);

    /**
     * 删除课程
     */
    @GET("student/course/delete")
    Observable<ResponseBody> deleteStudentCourse(@QueryMap Map<String, String> listMap);

    /**
     * 获取已学习课程(全部)
     */
    @GET("course/mycourses/learn")
    Observable<ResponseBody> listLearningCourses(@QueryMap Map<String, String> listMap);

    /**
     * 添加课程到已学习课程(全部)
     */
    @GET("student/course/select")
    Observable<ResponseBody> selectCourse(@QueryMap Map<String, String> listMap);

    /**
     * 是否是已选课程
     */
    @GET("course/is_select")
    Observable<ResponseBody> isCourseSelected(@QueryMap Map<String, String> listMap);

    /**
     * 获取广告列表
     */
    @GET("advert/info")
    Observable<ResponseBody> getAdvertInfo(@QueryMap Map<String, String> map);

    /**
     * 获取宣传视频信息
     */
    @GET("propaganda/info")
    Observable<ResponseBody> getPropagandaInfo(@QueryMap Map<String, String> map);

    /**
     * 课程公告获取
     */
    @GET("notice/list/notices")
    Observable<ResponseBody> listNotices(@QueryMap Map<String, String> listMap);

    /**
     * 获取成绩得分
     */
    @GET("student/user_score/get")
    Observable<ResponseBody> getUserScore(@QueryMap Map<String, String> listMap);


    /**
     * 获取成绩得分明细
     */
    @GET("student/score_detail/get")
    Observable<ResponseBody> getScoreDetail(@QueryMap Map<String, String> listMap);

    /**
     * 最近学习
     */
    @GET("course/recently/learned")
    Observable<ResponseBody> listRecentlyLearned(@QueryMap Map<String, String> listMap);

    /**
     * 获取不包含小节的章节列表（考试信息
     */
    @GET("result/chapter/list_nochapter")
    Observable<ResponseBody> listChaptersWithoutNodes(@QueryMap Map<String, String> listMap);

    /**
     * 考试集合获取
     */
    @GET("result/get")
    Observable<ResponseBody> getResult(@QueryMap Map<String, String> listMap);

    /**
     * 扩展教材获取
     */
    @GET("courseware/extmaterial/list")
    Observable<ResponseBody> listExtMaterials(@QueryMap Map<String, String> listMap);

    /**
     * --教学课程
     */
    @GET("course/mycourses/teach")
    Observable<ResponseBody> listTeachingCourses(@QueryMap Map<String, String> listMap);

    /**
     * 课程详细获取
     */
    @GET("course/detail")
    Observable<ResponseBody> getCourseDetail(@QueryMap Map<String, String> listMap);


}
