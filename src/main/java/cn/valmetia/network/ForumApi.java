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

    public static ForumApi getInstance() {
        if (instance == null) {
            instance = new ForumApi();
        }
        return instance;
    }

    // 论坛帖子
    public void loadForumPosts(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listConversations(buildParams(params, values)), networkCallback);
    }

    // 论坛主题
    public void loadForumThreads(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listMessages(buildParams(params, values)), networkCallback);
    }

    // 论坛回复
    public void loadForumReplies(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteConversation(buildParams(params, values)), networkCallback);
    }

    // 论坛点赞
    public void loadForumLikes(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteMessage(buildParams(params, values)), networkCallback);
    }

    // 论坛举报
    public void loadForumReports(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.sendMessage(buildParams(params, values)), networkCallback);
    }
}
