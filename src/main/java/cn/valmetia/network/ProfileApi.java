/*
 * Singleton around an SmsApi client from the default ApiClient, exposing code generation and
 * validation requests built from the two string arrays.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.SmsApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 配置请求类
 */
public class ProfileApi extends ApiBase {
    private static ProfileApi instance;
    private SmsApi api;

    private ProfileApi() {
        api = ApiClient.getDefault().create(SmsApi.class);
    }

    /**
     * The first call creates it; later calls reuse it.
     */
    public static ProfileApi getInstance() {
        if (instance == null) {
            instance = new ProfileApi();
        }
        return instance;
    }

    public void generateCode(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.generateCode(buildParams(params, values)), networkCallback);
    }

    /**
     * Sent independently of generateCode; no code is stored or compared locally.
     */
    public void validateCode(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.validateCode(buildParams(params, values)), networkCallback);
    }
}
