/*
 * Singleton that sends topic and reply requests through a TopicApi client from the default
 * ApiClient. Each method builds parameters from the two arrays with buildParams and subscribes the
 * caller's Subscriber via the inherited subscribe.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.TopicApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 通知请求类
 */
public class NoticeApi extends ApiBase {
    private static NoticeApi instance;
    private TopicApi api;

    private NoticeApi() {
        api = ApiClient.getDefault().create(TopicApi.class);
    }

    /**
     * Created on first use and then reused.
     */
    public static NoticeApi getInstance() {
        if (instance == null) {
            instance = new NoticeApi();
        }
        return instance;
    }

    /**
     * Shares its name with ResourceApi.getPageList but targets TopicApi.
     */
    public void getPageList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getPageList(buildParams(params, values)), networkCallback);
    }

    public void getReplyPageList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getReplyPageList(buildParams(params, values)), networkCallback);
    }

    /**
     * Updates and additions use the same forwarding as the list requests.
     */
    public void updateReply(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.updateReply(buildParams(params, values)), networkCallback);
    }

    public void addReply(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.addReply(buildParams(params, values)), networkCallback);
    }

    public void addTopic(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.addTopic(buildParams(params, values)), networkCallback);
    }
}
