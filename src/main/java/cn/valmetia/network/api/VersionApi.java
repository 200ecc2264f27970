/*
 * Single Retrofit GET endpoint that fetches the latest mobile app version, taking its query
 * parameters as a map.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface VersionApi {

    /**
     * 获取最新版本
     */
    @GET("mobile_version/get_latest")
    Observable<ResponseBody> getLatestVersion(@QueryMap Map<String, String> listMap);
}
