package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Endpoints for chapters and units; each takes its query parameters as a map and returns the raw
 * response body.
 */
public interface ChapterApi {

    /**
     * 获取章节单元列表
     */
    @GET("chapter/chapter_unit/list")
    Observable<ResponseBody> getChapterUnitList(@QueryMap Map<String, String> listMap);

    /**
     * 获取根据课程id，查询所属该的学习单元
     */
    @GET("course/unit/list_pro")
    Observable<ResponseBody> getUnitListPro(@QueryMap Map<String, String> listMap);

    /**
     * 获取个人视频学习统计
     */
    @GET("student/count/video/person")
    Observable<ResponseBody> getVideoCountByPerson(@QueryMap Map<String, String> listMap);

    /**
     * 获取章节列表
     */
    @GET("chapter/list")
    Observable<ResponseBody> getChapterList(@QueryMap Map<String, String> listMap);

}
