/*
 * Retrofit endpoints for video study data, replies, learning progress and subtitles. All are GET
 * calls with a QueryMap except uploadLearnedProgress, which posts a form-encoded body; each
 * returns the raw ResponseBody.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface LearningApi {

    /**
     * 获取视频信息-学习 列表
     */
    @GET("video_pointer/info_list/study")
    Observable<ResponseBody> getStudyInfoList(@QueryMap Map<String, String> listMap);

    /**
     * 获取回复
     */
    @GET("video_pointer/reply")
    Observable<ResponseBody> getReply(@QueryMap Map<String, String> listMap);

    /**
     * 上传学习进度
     */
    @FormUrlEncoded
    @POST("course/learned/progress_v1_2")
    Observable<ResponseBody> uploadLearnedProgress(@Field("data") String data,
                                  @Field("device") int device,
                                  @Field("upload_time") long upload_time);

    /**
     * 获取学习进度
     */
    @GET("course/learned/progress_v1_1")
    Observable<ResponseBody> getProgress(@QueryMap Map<String, String> listMap);

    /**
     * 获取字幕
     */
    @GET("courseware/get_subtitles")
    Observable<ResponseBody> getSubtitles(@QueryMap Map<String, String> listMap);

}
