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

    public static NoticeApi getInstance() {
        if (instance == null) {
            instance = new NoticeApi();
        }
        return instance;
    }

    // 通知列表
    public void loadNoticeList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getPageList(buildParams(params, values)), networkCallback);
    }

    // 通知详情
    public void loadNoticeDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getReplyPageList(buildParams(params, values)), networkCallback);
    }

    // 通知已读
    public void loadNoticeRead(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.updateReply(buildParams(params, values)), networkCallback);
    }

    // 通知删除
    public void loadNoticeDelete(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.addReply(buildParams(params, values)), networkCallback);
    }

    // 通知数量
    public void loadNoticeCount(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.addTopic(buildParams(params, values)), networkCallback);
    }
}
