/*
 * Singleton that forwards teacher and lecturer queries to one TeacherApi client from the default
 * ApiClient. It builds parameters from the two arrays with buildParams and subscribes the given
 * Subscriber through the inherited subscribe.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.TeacherApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 搜索请求类
 */
public class SearchApi extends ApiBase {
    private static SearchApi instance;
    private TeacherApi api;

    private SearchApi() {
        api = ApiClient.getDefault().create(TeacherApi.class);
    }

    /**
     * Lazily created on first use, then shared.
     */
    public static SearchApi getInstance() {
        if (instance == null) {
            instance = new SearchApi();
        }
        return instance;
    }

    public void getTeacherInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getTeacherInfo(buildParams(params, values)), networkCallback);
    }

    /**
     * Distinct from ExamApi.listTeachingCourses, which goes through CourseCatalogApi.
     */
    public void getTeachingCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getTeachingCourses(buildParams(params, values)), networkCallback);
    }

    public void listLecturers(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listLecturers(buildParams(params, values)), networkCallback);
    }

    /**
     * Linked to listLecturers above only by the caller; each request is independent.
     */
    public void listLecturerCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listLecturerCourses(buildParams(params, values)), networkCallback);
    }
}
