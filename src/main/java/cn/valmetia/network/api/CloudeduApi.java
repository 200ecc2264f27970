/*
 * Retrofit endpoints for the education entry and admissions info. getOrgInfo uses an absolute URL,
 * so Retrofit ignores the base URL for that call.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface CloudeduApi {

    //学历公告更新入口地址
    @GET("cloudedu/entry")
    Observable<ResponseBody> getEntry(@QueryMap Map<String, String> listMap);

    //关于学历招生公告
    @GET("http://www.learning-portal.example/portal/service/info_org")
    Observable<ResponseBody> getOrgInfo(@QueryMap Map<String, String> listMap);
}
