package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Course editing endpoints; the methods using GET send every field, including passwords and saved
 * content, in the URL query string.
 */
public interface CourseManageApi {

    //<editor-fold desc="--课程的基本操作">
    /**
     * 课程编辑场景的保存接口
     */
    @GET("course/scene_save")
    Observable<ResponseBody> saveScene(@QueryMap Map<String, String> listMap);

    /**
     * 课程信息保存接口
     */
    @GET("course/info/save")
    Observable<ResponseBody> saveInfo(@QueryMap Map<String, String> listMap);

    /**
     * 获取课程信息
     */
    @GET("course/info")
    Observable<ResponseBody> getInfo(@QueryMap Map<String, String> listMap);

    /**
     * 课程提交审核 接口
     */
    @GET("course/publish")
    Observable<ResponseBody> publish(@QueryMap Map<String, String> listMap);

    /**
     * 取消提交审核 接口
     */
    @GET("course/publish_cancel")
    Observable<ResponseBody> cancelPublish(@QueryMap Map<String, String> listMap);

    /**
     * 课程删除
     */
    @GET("course/delete")
    Observable<ResponseBody> deleteCourse(@QueryMap Map<String, String> listMap);
    //</editor-fold>

    //<editor-fold desc="--课程的内容">
    /**
     * 获取课程视频信息
     */
    @GET("course/video/info_get")
    Observable<ResponseBody> getVideoInfo(@QueryMap Map<String, String> listMap);

    /**
     * update 保存课程配置的信息
     */
    @FormUrlEncoded
    @POST("course/detail/save_v1_1")
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    Observable<ResponseBody> saveDetailV11(@FieldMap Map<String, String> listMap);

    /**
     * update 更新课程公告
     */
    @FormUrlEncoded
    @POST("notice/update")
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    Observable<ResponseBody> updateNotice(@FieldMap Map<String, String> listMap);
    //</editor-fold>

    //<editor-fold desc="--课程的设置">
    /**
     * update 保存课程配置的信息
     */
    @GET("course/detail/save")
    Observable<ResponseBody> saveDetail(@QueryMap Map<String, String> listMap);

    /**
     * 修改课程密码接口
     */
    @GET("course/modify_password")
    Observable<ResponseBody> modifyPassword(@QueryMap Map<String, String> listMap);

    /**
     * 复制课程接口
     */
    @GET("course/copy_course")
    Observable<ResponseBody> copyCourse(@QueryMap Map<String, String> listMap);

    /**
     * 获取教师所对应的机构信息
     */
    @GET("teacher/user/org_get")
    Observable<ResponseBody> getTeacherOrg(@QueryMap Map<String, String> listMap);

    /**
     * 课程公告获取
     */
    @GET("notice/list/notices")
    Observable<ResponseBody> listNotices(@QueryMap Map<String, String> listMap);
    //</editor-fold>

    //<editor-fold desc="--其他">
    /**
     * 获取所有课件
     */
    @GET("courseware/get_all")
    Observable<ResponseBody> getAllCoursewares(@QueryMap Map<String, String> map);

    /**
     * 获取扩展教材列表
     */
    @GET("courseware/extmaterial/list")
    Observable<ResponseBody> listExtMaterials(@QueryMap Map<String, String> map);

    /**
     * 删除课程公告
     */
    @GET("notice/delete")
    Observable<ResponseBody> deleteNotice(@QueryMap Map<String, String> listMap);

    /**
     * 删除课件
     */
    @GET("courseware/multi_delete")
    Observable<ResponseBody> deleteCoursewares(@QueryMap Map<String, String> listMap);

    /**
     * 章节获取
     */
    @GET("chapter/list")
    Observable<ResponseBody> listChapters(@QueryMap Map<String, String> listMap);
    //</editor-fold>
}
