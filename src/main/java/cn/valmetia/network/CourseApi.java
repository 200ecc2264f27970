/*
 * Lazily created singleton that wraps a ChapterApi client from the default ApiClient and exposes
 * chapter and unit requests. Each method builds the request arguments from the two string arrays
 * with the inherited buildParams. It then passes the resulting observable and the callback to the
 * inherited subscribe.
 */
package cn.valmetia.network;

import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.network.api.ChapterApi;
import cn.valmetia.api.code.ApiBase;

/**
 * 课程请求类
 */
public class CourseApi extends ApiBase {
    private static CourseApi instance;
    private ChapterApi api;

    private CourseApi() {
        api = ApiClient.getDefault().create(ChapterApi.class);
    }

    /**
     * Created on the first call; later calls return the same instance and its client.
     */
    public static CourseApi getInstance() {
        if (instance == null) {
            instance = new CourseApi();
        }
        return instance;
    }

    public void getChapterUnitList(NetworkCallback networkCallback, String[]
            params, String[] values) {
        subscribe(api.getChapterUnitList(buildParams(params, values)), networkCallback);
    }

    public void getUnitListPro(NetworkCallback networkCallback,
                                   String[] params, String[] values) {
        subscribe(api.getUnitListPro(buildParams(params, values)), networkCallback);
    }

    public void getVideoCountByPerson(NetworkCallback networkCallback,
                                   String[] params, String[] values) {
        subscribe(api.getVideoCountByPerson(buildParams(params, values)), networkCallback);
    }

    public void getChapterList(NetworkCallback networkCallback,
                                String[] params, String[] values) {
        subscribe(api.getChapterList(buildParams(params, values)), networkCallback);
    }
}
