/*
 * Retrofit GET endpoints for company videos, one for viewing history and one for comments. Each
 * takes its query parameters as a map and emits the raw response body.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface CompanyVideoApi {

    /**
     * 获取视频观看历史记录
     */
    @GET("company_video/view/list")
    Observable<ResponseBody> listViewList(@QueryMap Map<String, String> listMap);

    /**
     * 获取企业视频的评论
     */
    @GET("company_video/comment/list")
    Observable<ResponseBody> listComments(@QueryMap Map<String, String> listMap);


}
