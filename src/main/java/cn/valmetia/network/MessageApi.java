package cn.valmetia.network;

import cn.valmetia.network.api.NoteApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 消息请求类
 */
public class MessageApi extends ApiBase {
    private static MessageApi instance;
    private NoteApi api;

    private MessageApi() {
        api = ApiClient.getDefault().create(NoteApi.class);
    }

    public static MessageApi getInstance() {
        if (instance == null) {
            instance = new MessageApi();
        }
        return instance;
    }

    // 消息收件箱
    public void loadMessageInbox(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listNotes(buildParams(params, values)), networkCallback);
    }

    // 消息已发送
    public void loadMessageSent(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getNoteInfo(buildParams(params, values)), networkCallback);
    }

    // 消息详情
    public void loadMessageDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listNoteComments(buildParams(params, values)), networkCallback);
    }

    // 消息已读
    public void loadMessageRead(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.createNoteComment(buildParams(params, values)), networkCallback);
    }

    // 消息删除
    public void loadMessageDelete(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.createComment(buildParams(params, values)), networkCallback);
    }

    // 消息回复
    public void loadMessageReply(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteNote(buildParams(params, values)), networkCallback);
    }

    // 消息转发
    public void loadMessageForward(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.createNote(buildParams(params, values)), networkCallback);
    }

    // 消息归档
    public void loadMessageArchive(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.favouriteNote(buildParams(params, values)), networkCallback);
    }

    // 消息联系人
    public void loadMessageContacts(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.likeNote(buildParams(params, values)), networkCallback);
    }
}
