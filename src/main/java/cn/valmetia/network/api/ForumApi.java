package cn.valmetia.network.api;

import b.ac;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Forum topic and reply endpoints; posting and changing replies all go through GET, with content
 * in the query.
 */
public interface ForumApi {

    /**
     * 课程论坛主题获取
     */
    @GET("bbs/getPageListByCondition")
    Observable<ac> getPageList(@QueryMap Map<String, String> listMap);

    /**
     * 论坛回复获取
     */
    @GET("bbs/getReplyPageListByCondition")
    Observable<ac> getReplyPageList(@QueryMap Map<String, String> listMap);

    /**
     * 回复的操作
     */
    @GET("bbs/upReply")
    Observable<ac> updateReply(@QueryMap Map<String, String> listMap);

    /**
     * 添加回复
     */
    @GET("bbs/addReply")
    Observable<ac> addReply(@QueryMap Map<String, String> listMap);

    /**
     * 添加论坛主题
     */
    @GET("bbs/addTopic")
    Observable<ac> addTopic(@QueryMap Map<String, String> listMap);
}
