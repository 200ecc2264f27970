/*
 * Singleton wrapping a PayApi client from the default ApiClient; its only request submits an order
 * form with parameters built from the two arrays.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.PayApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 登录请求类
 */
public class LoginApi extends ApiBase {
    private static LoginApi instance;
    private PayApi api;

    private LoginApi() {
        api = ApiClient.getDefault().create(PayApi.class);
    }

    /**
     * Lazily built once and reused.
     */
    public static LoginApi getInstance() {
        if (instance == null) {
            instance = new LoginApi();
        }
        return instance;
    }

    /**
     * Accepts any Subscriber.
     */
    public void submitOrderForm(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.submitOrderForm(buildParams(params, values)), networkCallback);
    }
}
