/*
 * Single Retrofit GET endpoint that submits an order form, with its fields passed as query
 * parameters.
 */
package cn.valmetia.network.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface PayApi {

    /**
     * 提交订单
     */
    @GET("pay/order_form/submit")
    Observable<ResponseBody> submitOrderForm(@QueryMap Map<String, String> listMap);
}
