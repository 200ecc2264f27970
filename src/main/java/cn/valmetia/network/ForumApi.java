/*
 * Singleton that sends conversation and message requests through a ConversationApi client from the
 * default ApiClient. Every method builds parameters from the two arrays with the inherited
 * buildParams. It then subscribes the given Subscriber to the returned observable through the
 * inherited subscribe.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.ConversationApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 论坛请求类
 */
public class ForumApi extends ApiBase {
    private static ForumApi instance;
    private ConversationApi api;

    private ForumApi() {
        api = ApiClient.getDefault().create(ConversationApi.class);
    }

    /**
     * The instance and its client are created on the first call and shared afterwards.
     */
    public static ForumApi getInstance() {
        if (instance == null) {
            instance = new ForumApi();
        }
        return instance;
    }

    public void listConversations(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listConversations(buildParams(params, values)), networkCallback);
    }

    public void listMessages(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listMessages(buildParams(params, values)), networkCallback);
    }

    /**
     * Deletes use the same path as reads; no confirmation or local state change happens here.
     */
    public void deleteConversation(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteConversation(buildParams(params, values)), networkCallback);
    }

    public void deleteMessage(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteMessage(buildParams(params, values)), networkCallback);
    }

    public void sendMessage(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.sendMessage(buildParams(params, values)), networkCallback);
    }
}
