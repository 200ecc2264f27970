/*
 * Single Retrofit endpoint that creates a company video comment, sending its fields as GET query
 * parameters.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface CompanyVideoCommentApi {

    /**
     * 创建企业视频评论
     */
    @GET("company_video/comment/create")
    Observable<ResponseBody> createComment(@QueryMap Map<String, String> listMap);
}
