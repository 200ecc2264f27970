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

    public static ProfileApi getInstance() {
        if (instance == null) {
            instance = new ProfileApi();
        }
        return instance;
    }

    // 配置文件（获取）
    public void loadProfile(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.generateCode(buildParams(params, values)), networkCallback);
    }

    // 配置文件（更新）
    public void updateProfile(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.validateCode(buildParams(params, values)), networkCallback);
    }
}
