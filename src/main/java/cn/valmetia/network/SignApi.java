/*
 * Singleton wrapping a CompanyVideoApi client from the default ApiClient, offering two list
 * requests whose parameters come from the two string arrays.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.CompanyVideoApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 签名请求类
 */
public class SignApi extends ApiBase {
    private static SignApi instance;
    private CompanyVideoApi api;

    private SignApi() {
        api = ApiClient.getDefault().create(CompanyVideoApi.class);
    }

    /**
     * Built on the first call and shared afterwards.
     */
    public static SignApi getInstance() {
        if (instance == null) {
            instance = new SignApi();
        }
        return instance;
    }

    public void listViewList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listViewList(buildParams(params, values)), networkCallback);
    }

    /**
     * Reads comments only; creating one is done through CoursewareApi.createComment.
     */
    public void listComments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listComments(buildParams(params, values)), networkCallback);
    }
}
