/*
 * Singleton wrapper around a CompanyVideoCommentApi client from the default ApiClient, offering
 * one request, createComment.
 */
package cn.valmetia.network;

import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.network.api.CompanyVideoCommentApi;
import cn.valmetia.api.code.ApiBase;

/**
 * 课件请求类
 */
public class CoursewareApi extends ApiBase {
    private static CoursewareApi instance;
    private CompanyVideoCommentApi api;

    private CoursewareApi() {
        api = ApiClient.getDefault().create(CompanyVideoCommentApi.class);
    }

    /**
     * Builds the instance and its client on first use and reuses it afterwards.
     */
    public static CoursewareApi getInstance() {
        if (instance == null) {
            instance = new CoursewareApi();
        }
        return instance;
    }

    /**
     * Accepts only a NetworkCallback, unlike wrappers that take any Subscriber.
     */
    public void createComment(NetworkCallback networkCallback,
                                   String[] params, String[] values) {
        subscribe(api.createComment(buildParams(params, values)), networkCallback);
    }
}
