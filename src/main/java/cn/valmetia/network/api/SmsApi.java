/*
 * Retrofit GET endpoints for the registration verification code: one asks the server to generate a
 * code, and the other validates it, both taking query parameters.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface SmsApi {

    /**
     * 获取验证码
     */
    @GET("sms/register/generate_code")
    Observable<ResponseBody> generateCode(@QueryMap Map<String, String> listMap);

    /**
     * 验证码验证
     */
    @GET("sms/register/validate_code")
    Observable<ResponseBody> validateCode(@QueryMap Map<String, String> listMap);
}
