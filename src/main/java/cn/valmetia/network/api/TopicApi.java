package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Forum topic and reply endpoints; posting and changing replies all go through GET, with content
 * in the query.
 */
public interface TopicApi {

    /**
     * 课程论坛主题获取
     */
    @GET("bbs/getPageListByCondition")
    Observable<ResponseBody> getPageList(@QueryMap Map<String, String> listMap);

    /**
     * 论坛回复获取
     */
    @GET("bbs/getReplyPageListByCondition")
    Observable<ResponseBody> getReplyPageList(@QueryMap Map<String, String> listMap);

    /**
     * 回复的操作
     */
    @GET("bbs/upReply")
    Observable<ResponseBody> updateReply(@QueryMap Map<String, String> listMap);

    /**
     * 添加回复
     */
    @GET("bbs/addReply")
    Observable<ResponseBody> addReply(@QueryMap Map<String, String> listMap);

    /**
     * 添加论坛主题
     */
    @GET("bbs/addTopic")
    Observable<ResponseBody> addTopic(@QueryMap Map<String, String> listMap);
}
