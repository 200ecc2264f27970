package cn.valmetia.network;

import cn.valmetia.network.api.GroupApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 资源请求类
 */
public class ResourceApi extends ApiBase {
    private static ResourceApi instance;
    private GroupApi api;

    private ResourceApi() {
        api = ApiClient.getDefault().create(GroupApi.class);
    }

    public static ResourceApi getInstance() {
        if (instance == null) {
            instance = new ResourceApi();
        }
        return instance;
    }

    // 资源列表
    public void loadResourceList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listAllGroups(buildParams(params, values)), networkCallback);
    }

    // 资源详情
    public void loadResourceDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listGroupsByCondition(buildParams(params, values)), networkCallback);
    }

    // 资源文件
    public void loadResourceFiles(Subscriber
                                          networkCallback, String[] params, String[] values) {
        subscribe(api.getPageList(buildParams(params, values)), networkCallback);
    }

    // 资源标签
    public void loadResourceTags(Subscriber
                                         networkCallback, String[] params, String[] values) {
        subscribe(api.getMainInfo(buildParams(params, values)), networkCallback);
    }

    // 资源评分
    public void loadResourceRating(Subscriber networkCallback,
                                   String[] params, String[] values) {
        subscribe(api.applyToGroup(buildParams(params, values)), networkCallback);
    }

    // 资源评论
    public void loadResourceComments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteMember(buildParams(params, values)), networkCallback);
    }

    // 资源下载
    public void loadResourceDownloads(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getPageApplies(buildParams(params, values)), networkCallback);
    }

    // 资源分享
    public void loadResourceShare(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.processApply(buildParams(params, values)), networkCallback);
    }

    // 资源收藏
    public void loadResourceFavorite(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.dissolveGroup(buildParams(params, values)), networkCallback);
    }

    // 资源历史
    public void loadResourceHistory(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.changeLeader(buildParams(params, values)), networkCallback);
    }

    // 资源分类
    public void loadResourceCategory(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.addGroup(buildParams(params, values)), networkCallback);
    }
}
