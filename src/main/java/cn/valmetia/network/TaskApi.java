/*
 * Singleton wrapping a CourseListApi client from the default ApiClient, with two list requests
 * built from the two string arrays.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.CourseListApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 任务请求类
 */
public class TaskApi extends ApiBase {
    private static TaskApi instance;
    private CourseListApi api;

    private TaskApi() {
        api = ApiClient.getDefault().create(CourseListApi.class);
    }

    /**
     * The first call creates it; later calls reuse it.
     */
    public static TaskApi getInstance() {
        if (instance == null) {
            instance = new TaskApi();
        }
        return instance;
    }

    /**
     * Not the same as ExamApi.listAllCourses, which uses CourseCatalogApi.
     */
    public void listAllCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listAllCourses(buildParams(params, values)), networkCallback);
    }

    /**
     * Differs from ResourceApi.listAllGroups, which uses GroupApi.
     */
    public void listAllGroups(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listAllGroups(buildParams(params, values)), networkCallback);
    }
}
