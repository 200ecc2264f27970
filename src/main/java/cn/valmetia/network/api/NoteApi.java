package cn.valmetia.network.api;

import b.ac;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

//笔记api
public interface NoteApi {

    /**
     * 获取笔记列表
     */
    @GET("note/list")
    Observable<ac> listNotes(@QueryMap Map<String, String> listMap);

    /**
     * 笔记详情获取
     */
    @GET("note/info")
    Observable<ac> getNoteInfo(@QueryMap Map<String, String> listMap);

    /**
     * 获取笔记评论列表
     */
    @GET("comment/note/list")
    Observable<ac> listNoteComments(@QueryMap Map<String, String> listMap);

    /**
     * 创建单一的笔记点评
     */
    @GET("comment/note/create")
    Observable<ac> createNoteComment(@QueryMap Map<String, String> listMap);

    /**
     * 笔记评论 创建
     */
    @GET("comment/create")
    Observable<ac> createComment(@QueryMap Map<String, String> listMap);

    /**
     * 删除笔记
     */
    @GET("note/delete")
    Observable<ac> deleteNote(@QueryMap Map<String, String> listMap);

    /**
     * 创建笔记
     */
    @GET("note/create")
    Observable<ac> createNote(@QueryMap Map<String, String> listMap);

    /**
     * 笔记收藏
     */
    @GET("note/favourite")
    Observable<ac> favouriteNote(@QueryMap Map<String, String> listMap);

    /**
     * 笔记赞
     */
    @GET("note/like")
    Observable<ac> likeNote(@QueryMap Map<String, String> listMap);
}
