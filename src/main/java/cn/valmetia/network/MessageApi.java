/*
 * Singleton that forwards note requests, including comments, favourites and likes, to one NoteApi
 * client from the default ApiClient. Each method turns the two string arrays into parameters with
 * the inherited buildParams. It then subscribes the given Subscriber to the observable the client
 * returns.
 */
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

    /**
     * The first call creates the instance and client; every later call returns that instance.
     */
    public static MessageApi getInstance() {
        if (instance == null) {
            instance = new MessageApi();
        }
        return instance;
    }

    public void listNotes(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listNotes(buildParams(params, values)), networkCallback);
    }

    public void getNoteInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getNoteInfo(buildParams(params, values)), networkCallback);
    }

    public void listNoteComments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listNoteComments(buildParams(params, values)), networkCallback);
    }

    /**
     * createNoteComment and createComment below are distinct NoteApi endpoints; pick the one the
     * server expects.
     */
    public void createNoteComment(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.createNoteComment(buildParams(params, values)), networkCallback);
    }

    public void createComment(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.createComment(buildParams(params, values)), networkCallback);
    }

    /**
     * Deletion is sent directly; nothing here asks for confirmation.
     */
    public void deleteNote(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteNote(buildParams(params, values)), networkCallback);
    }

    public void createNote(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.createNote(buildParams(params, values)), networkCallback);
    }

    /**
     * Neither favouriteNote nor likeNote keeps local state; each just sends one request.
     */
    public void favouriteNote(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.favouriteNote(buildParams(params, values)), networkCallback);
    }

    public void likeNote(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.likeNote(buildParams(params, values)), networkCallback);
    }
}
