/*
 * Singleton that forwards group requests, from listing and joining to member, application and
 * leadership management, to one GroupApi client from the default ApiClient. Each method builds
 * parameters from the two arrays with the inherited buildParams. It passes the observable and the
 * Subscriber to the inherited subscribe.
 */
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

    /**
     * Lazily created; repeated calls share one instance and client.
     */
    public static ResourceApi getInstance() {
        if (instance == null) {
            instance = new ResourceApi();
        }
        return instance;
    }

    /**
     * listAllGroups and listGroupsByCondition are separate endpoints; any filtering is carried by
     * the arrays.
     */
    public void listAllGroups(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listAllGroups(buildParams(params, values)), networkCallback);
    }

    public void listGroupsByCondition(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listGroupsByCondition(buildParams(params, values)), networkCallback);
    }

    /**
     * Shares its name with NoticeApi.getPageList but goes through GroupApi.
     */
    public void getPageList(Subscriber
                                          networkCallback, String[] params, String[] values) {
        subscribe(api.getPageList(buildParams(params, values)), networkCallback);
    }

    public void getMainInfo(Subscriber
                                         networkCallback, String[] params, String[] values) {
        subscribe(api.getMainInfo(buildParams(params, values)), networkCallback);
    }

    /**
     * applyToGroup, getPageApplies and processApply are independent calls; no application state is
     * kept here.
     */
    public void applyToGroup(Subscriber networkCallback,
                                   String[] params, String[] values) {
        subscribe(api.applyToGroup(buildParams(params, values)), networkCallback);
    }

    public void deleteMember(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteMember(buildParams(params, values)), networkCallback);
    }

    public void getPageApplies(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getPageApplies(buildParams(params, values)), networkCallback);
    }

    public void processApply(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.processApply(buildParams(params, values)), networkCallback);
    }

    /**
     * Destructive requests such as dissolveGroup and deleteMember are forwarded without any local
     * check.
     */
    public void dissolveGroup(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.dissolveGroup(buildParams(params, values)), networkCallback);
    }

    /**
     * changeLeader sends one request; no local group data is updated here.
     */
    public void changeLeader(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.changeLeader(buildParams(params, values)), networkCallback);
    }

    public void addGroup(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.addGroup(buildParams(params, values)), networkCallback);
    }
}
