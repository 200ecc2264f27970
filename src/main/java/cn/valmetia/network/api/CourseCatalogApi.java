package cn.valmetia.network.api;

import b.ac;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Catalog, course selection and score endpoints; several paths here repeat ones declared in other
 * interfaces.
 */
public interface CourseCatalogApi {

    /**
     * 获取目录分组信息
     */
    @GET("course/category/gets_group")
    Observable<ac> getCategoryGroups();

    /**
     * 获取目录分组信息-官方
     */
    @GET("course/category/clouedu/gets_group")
    Observable<ac> getCloudeduCategoryGroups(@QueryMap Map<String, String> listMap);

    /**
     * 获取所有 课程
     */
    @GET("course/all_courses")
    Observable<ac> listAllCourses(@QueryMap Map<String, String> listMap);

    /**
     * 获取课程联盟课程
     */
    @GET("course/union/share_courses")
    Observable<ac> listUnionShareCourses(@QueryMap Map<String, String> listMap);


    /**
     * Fetches courses under a tag, filtered by the given query map.
     */
    @GET("cloudedu/tagCourses")
    Observable<ac> listTagCourses(@QueryMap Map<String, String> listMap);

    /**
     * Fetches tag groups, filtered by the given query map.
     */
    @GET("courseTag/group/tag")
    Observable<ac> listTagGroups(@QueryMap Map<String, String> listMap);

    /**
     * 获取其他机构分享课程
     */
    @GET("course/union/share_courses")
    Observable<ac> listSharedCourses(@QueryMap Map<String, String> listMap);

    /**
     * 获取课程信息
     */
    @GET("course/information")
    Observable<ac> getCourseInformation(@QueryMap Map<String, String> listMap);

    /**
     * 删除课程
     */
    @GET("student/course/delete")
    Observable<ac> deleteStudentCourse(@QueryMap Map<String, String> listMap);

    /**
     * 获取已学习课程(全部)
     */
    @GET("course/mycourses/learn")
    Observable<ac> listLearningCourses(@QueryMap Map<String, String> listMap);

    /**
     * 添加课程到已学习课程(全部)
     */
    @GET("student/course/select")
    Observable<ac> selectCourse(@QueryMap Map<String, String> listMap);

    /**
     * 是否是已选课程
     */
    @GET("course/is_select")
    Observable<ac> isCourseSelected(@QueryMap Map<String, String> listMap);

    /**
     * 获取广告列表
     */
    @GET("advert/info")
    Observable<ac> getAdvertInfo(@QueryMap Map<String, String> map);

    /**
     * 获取宣传视频信息
     */
    @GET("propaganda/info")
    Observable<ac> getPropagandaInfo(@QueryMap Map<String, String> map);

    /**
     * 课程公告获取
     */
    @GET("notice/list/notices")
    Observable<ac> listNotices(@QueryMap Map<String, String> listMap);

    /**
     * 获取成绩得分
     */
    @GET("student/user_score/get")
    Observable<ac> getUserScore(@QueryMap Map<String, String> listMap);


    /**
     * 获取成绩得分明细
     */
    @GET("student/score_detail/get")
    Observable<ac> getScoreDetail(@QueryMap Map<String, String> listMap);

    /**
     * 最近学习
     */
    @GET("course/recently/learned")
    Observable<ac> listRecentlyLearned(@QueryMap Map<String, String> listMap);

    /**
     * 获取不包含小节的章节列表（考试信息
     */
    @GET("result/chapter/list_nochapter")
    Observable<ac> listChaptersWithoutNodes(@QueryMap Map<String, String> listMap);

    /**
     * 考试集合获取
     */
    @GET("result/get")
    Observable<ac> getResult(@QueryMap Map<String, String> listMap);

    /**
     * 扩展教材获取
     */
    @GET("courseware/extmaterial/list")
    Observable<ac> listExtMaterials(@QueryMap Map<String, String> listMap);

    /**
     * --教学课程
     */
    @GET("course/mycourses/teach")
    Observable<ac> listTeachingCourses(@QueryMap Map<String, String> listMap);

    /**
     * 课程详细获取
     */
    @GET("course/detail")
    Observable<ac> getCourseDetail(@QueryMap Map<String, String> listMap);


}
