/*
 * Singleton that forwards course catalogue requests to two CourseCatalogApi clients. primaryApi,
 * from ApiClient.getDefault(), serves every method except listSharedCourses. That one uses
 * secondaryApi, from ApiClient.getTertiary(). Each method converts the two string arrays with the
 * inherited buildParams, calls the matching client method, and hands the observable and the
 * subscriber to the inherited subscribe. Methods accept any rx Subscriber, not only a
 * NetworkCallback.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.CourseCatalogApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 考试请求类
 */
public class ExamApi extends ApiBase {
    private static ExamApi instance;
    /**
     * Client for every request except listSharedCourses.
     */
    private CourseCatalogApi primaryApi;
    /**
     * Created from ApiClient.getTertiary(); only listSharedCourses uses it.
     */
    private CourseCatalogApi secondaryApi;

    /**
     * Both clients are created together when the singleton is first built.
     */
    private ExamApi() {
        primaryApi = ApiClient.getDefault().create(CourseCatalogApi.class);
        secondaryApi = ApiClient.getTertiary().create(CourseCatalogApi.class);
    }

    /**
     * Lazy: the first call constructs the instance and both clients, and later calls reuse them.
     */
    public static ExamApi getInstance() {
        if (instance == null) {
            instance = new ExamApi();
        }
        return instance;
    }

    /**
     * Takes no arguments, so buildParams is not called for this request.
     */
    public void getCategoryGroups(Subscriber networkCallback) {
        subscribe(primaryApi.getCategoryGroups(), networkCallback);
    }

    public void getCloudeduCategoryGroups(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getCloudeduCategoryGroups(buildParams(params, values)), networkCallback);
    }

    /**
     * No length check on the two arrays happens here; they go straight to buildParams.
     */
    public void listAllCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listAllCourses(buildParams(params, values)), networkCallback);
    }

    public void listUnionShareCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listUnionShareCourses(buildParams(params, values)), networkCallback);
    }

    public void listTagCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listTagCourses(buildParams(params, values)), networkCallback);
    }

    public void listTagGroups(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listTagGroups(buildParams(params, values)), networkCallback);
    }

    /**
     * The only request sent through secondaryApi, so it reaches whatever host the tertiary client
     * targets.
     */
    public void listSharedCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(secondaryApi.listSharedCourses(buildParams(params, values)), networkCallback);
    }

    /**
     * Sent via primaryApi, unlike listSharedCourses just above.
     */
    public void getCourseInformation(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getCourseInformation(buildParams(params, values)), networkCallback);
    }

    /**
     * A write request that uses the same forwarding path as the reads; nothing is cached or
     * retried here.
     */
    public void deleteStudentCourse(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.deleteStudentCourse(buildParams(params, values)), networkCallback);
    }

    public void listLearningCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listLearningCourses(buildParams(params, values)), networkCallback);
    }

    public void selectCourse(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.selectCourse(buildParams(params, values)), networkCallback);
    }

    public void isCourseSelected(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.isCourseSelected(buildParams(params, values)), networkCallback);
    }

    public void getAdvertInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getAdvertInfo(buildParams(params, values)), networkCallback);
    }

    public void getPropagandaInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getPropagandaInfo(buildParams(params, values)), networkCallback);
    }

    public void listNotices(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listNotices(buildParams(params, values)), networkCallback);
    }

    /**
     * Score requests also go through primaryApi with parameters built from the arrays.
     */
    public void getUserScore(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getUserScore(buildParams(params, values)), networkCallback);
    }

    public void getScoreDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getScoreDetail(buildParams(params, values)), networkCallback);
    }

    public void listRecentlyLearned(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listRecentlyLearned(buildParams(params, values)), networkCallback);
    }

    public void listChaptersWithoutNodes(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listChaptersWithoutNodes(buildParams(params, values)), networkCallback);
    }

    public void getResult(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getResult(buildParams(params, values)), networkCallback);
    }

    public void listExtMaterials(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listExtMaterials(buildParams(params, values)), networkCallback);
    }

    public void listTeachingCourses(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listTeachingCourses(buildParams(params, values)), networkCallback);
    }

    /**
     * Last request on primaryApi; adding a method means adding it to CourseCatalogApi as well and
     * choosing which client sends it.
     */
    public void getCourseDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getCourseDetail(buildParams(params, values)), networkCallback);
    }
}
