/*
 * Singleton forwarding course management requests to one CourseManageApi client from the default
 * ApiClient. Each method builds parameters from the two string arrays with the inherited
 * buildParams. It hands the resulting observable and the callback to the inherited subscribe. All
 * methods accept any Subscriber except listChapters, which requires a NetworkCallback.
 */
package cn.valmetia.network;

import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.network.api.CourseManageApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 作业请求类
 */
public class HomeworkApi extends ApiBase {
    private static HomeworkApi instance;
    /**
     * Final, so the client chosen in the constructor is the one every request uses.
     */
    private final CourseManageApi api;

    private HomeworkApi() {
        api = ApiClient.getDefault().create(CourseManageApi.class);
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static HomeworkApi getInstance() {
        if (instance == null) {
            instance = new HomeworkApi();
        }
        return instance;
    }

    public void saveScene(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveScene(buildParams(params, values)), networkCallback);
    }

    public void saveDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveDetail(buildParams(params, values)), networkCallback);
    }

    /**
     * Sent through the same CourseManageApi client as the course requests; ScheduleApi has its own
     * changePassword on UserApi.
     */
    public void modifyPassword(Subscriber networkCallback, String[] params,
                                        String[] values) {
        subscribe(api.modifyPassword(buildParams(params, values)), networkCallback);
    }

    public void copyCourse(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.copyCourse(buildParams(params, values)), networkCallback);
    }

    public void saveInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveInfo(buildParams(params, values)), networkCallback);
    }

    public void getInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getInfo(buildParams(params, values)), networkCallback);
    }

    /**
     * publish and cancelPublish are separate endpoints; neither tracks the publish state locally.
     */
    public void publish(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.publish(buildParams(params, values)), networkCallback);
    }

    public void cancelPublish(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.cancelPublish(buildParams(params, values)), networkCallback);
    }

    public void deleteCourse(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteCourse(buildParams(params, values)), networkCallback);
    }

    public void getVideoInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getVideoInfo(buildParams(params, values)), networkCallback);
    }

    /**
     * A separate endpoint from saveDetail on the same client; callers choose which one to call.
     */
    public void saveDetailV11(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveDetailV11(buildParams(params, values)), networkCallback);
    }

    public void getTeacherOrg(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getTeacherOrg(buildParams(params, values)), networkCallback);
    }

    /**
     * Also named listNotices in ExamApi, but this one goes through CourseManageApi.
     */
    public void listNotices(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listNotices(buildParams(params, values)), networkCallback);
    }

    public void deleteNotice(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteNotice(buildParams(params, values)), networkCallback);
    }

    /**
     * Deletes coursewares with whatever identifiers the arrays carry; nothing is validated here.
     */
    public void deleteCoursewares(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteCoursewares(buildParams(params, values)), networkCallback);
    }

    public void updateNotice(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.updateNotice(buildParams(params, values)), networkCallback);
    }

    public void getAllCoursewares(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getAllCoursewares(buildParams(params, values)), networkCallback);
    }

    /**
     * Likewise shares its name with an ExamApi method but uses this class's client.
     */
    public void listExtMaterials(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listExtMaterials(buildParams(params, values)), networkCallback);
    }

    /**
     * The only method here typed to NetworkCallback, so callers must pass a subclass of it rather
     * than any Subscriber.
     */
    public void listChapters(NetworkCallback networkCallback, String[] params, String[] values) {
        subscribe(api.listChapters(buildParams(params, values)), networkCallback);
    }
}
