package cn.valmetia.network.api;

import okhttp3.ResponseBody;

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
    Observable<ResponseBody> listNotes(@QueryMap Map<String, String> listMap);

    /**
     * 笔记详情获取
     */
    @GET("note/info")
    Observable<ResponseBody> getNoteInfo(@QueryMap Map<String, String> listMap);

    /**
     * 获取笔记评论列表
     */
    @GET("comment/note/list")
    Observable<ResponseBody> listNoteComments(@QueryMap Map<String, String> listMap);

    /**
     * 创建单一的笔记点评
     */
    @GET("comment/note/create")
    Observable<ResponseBody> createNoteComment(@QueryMap Map<String, String> listMap);

    /**
     * 笔记评论 创建
     */
    @GET("comment/create")
    Observable<ResponseBody> createComment(@QueryMap Map<String, String> listMap);

    /**
     * 删除笔记
     */
    @GET("note/delete")
    Observable<ResponseBody> deleteNote(@QueryMap Map<String, String> listMap);

    /**
     * 创建笔记
     */
    @GET("note/create")
    Observable<ResponseBody> createNote(@QueryMap Map<String, String> listMap);

    /**
     * 笔记收藏
     */
    @GET("note/favourite")
    Observable<ResponseBody> favouriteNote(@QueryMap Map<String, String> listMap);

    /**
     * 笔记赞
     */
    @GET("note/like")
    Observable<ResponseBody> likeNote(@QueryMap Map<String, String> listMap);
}
