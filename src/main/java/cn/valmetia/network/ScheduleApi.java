/*
 * Singleton for account requests over two UserApi clients. primaryApi, from
 * ApiClient.getDefault(), handles login, registration, logout, user info and password changes.
 * secondaryApi, from ApiClient.getSecondary(), handles only the two organisation registrations.
 * Methods with arrays build parameters with the inherited buildParams; logout and getOrg send
 * none. Every call hands the observable and the caller's Subscriber to the inherited subscribe.
 */
package cn.valmetia.network;

import cn.valmetia.network.api.UserApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 日程请求类
 */
public class ScheduleApi extends ApiBase {
    private static ScheduleApi instance;
    private UserApi primaryApi;
    /**
     * Used only by registerOrgByEmail and registerOrgByMobile.
     */
    private UserApi secondaryApi;

    /**
     * Both clients are built together on the first use of getInstance.
     */
    private ScheduleApi() {
        primaryApi = ApiClient.getDefault().create(UserApi.class);
        secondaryApi = ApiClient.getSecondary().create(UserApi.class);
    }

    public static ScheduleApi getInstance() {
        if (instance == null) {
            instance = new ScheduleApi();
        }
        return instance;
    }

    /**
     * Nothing here stores the login reply; the caller's Subscriber must keep whatever it needs.
     */
    public void login(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.login(buildParams(params, values)), networkCallback);
    }

    public void register(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.register(buildParams(params, values)), networkCallback);
    }

    /**
     * Organisation registration goes to the secondary client, not to primaryApi like register.
     */
    public void registerOrgByEmail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(secondaryApi.registerOrgByEmail(buildParams(params, values)), networkCallback);
    }

    public void registerOrgByMobile(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(secondaryApi.registerOrgByMobile(buildParams(params, values)), networkCallback);
    }

    /**
     * Takes no parameters and clears no local login state; a caller wanting that must do it
     * itself.
     */
    public void logout(Subscriber networkCallback) {
        subscribe(primaryApi.logout(), networkCallback);
    }

    public void forgotPassword(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.forgotPassword(buildParams(params, values)), networkCallback);
    }

    public void getUserInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getUserInfo(buildParams(params, values)), networkCallback);
    }

    public void setUserInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.setUserInfo(buildParams(params, values)), networkCallback);
    }

    public void checkUsername(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.checkUsername(buildParams(params, values)), networkCallback);
    }

    public void modifyUsernameOrPassword(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.modifyUsernameOrPassword(buildParams(params, values)), networkCallback);
    }

    /**
     * Sends no parameters, like logout.
     */
    public void getOrg(Subscriber networkCallback) {
        subscribe(primaryApi.getOrg(), networkCallback);
    }

    /**
     * Separate from modifyUsernameOrPassword above and from HomeworkApi.modifyPassword.
     */
    public void changePassword(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.changePassword(buildParams(params, values)), networkCallback);
    }
}
