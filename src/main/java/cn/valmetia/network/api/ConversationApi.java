package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Conversation and message endpoints; the message body is sent in the query string of a GET.
 */
public interface ConversationApi {

    /**
     * 获取会话列表
     */
    @GET("msg/list_conversation")
    Observable<ResponseBody> listConversations(@QueryMap Map<String, String> listMap);

    /**
     * 获取消息列表
     */
    @GET("msg/list_msg")
    Observable<ResponseBody> listMessages(@QueryMap Map<String, String> listMap);

    /**
     * 删除会话
     */
    @GET("msg/del_conversation")
    Observable<ResponseBody> deleteConversation(@QueryMap Map<String, String> listMap);

    /**
     * 删除消息
     */
    @GET("msg/del_msg")
    Observable<ResponseBody> deleteMessage(@QueryMap Map<String, String> listMap);

    /**
     * 发送消息
     */
    @GET("msg/send")
    Observable<ResponseBody> sendMessage(@QueryMap Map<String, String> listMap);
}
