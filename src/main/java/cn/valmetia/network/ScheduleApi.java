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
    private UserApi secondaryApi;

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

    // 日程列表
    public void loadScheduleList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.login(buildParams(params, values)), networkCallback);
    }

    // 日程详情
    public void loadScheduleDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.register(buildParams(params, values)), networkCallback);
    }

    // 日程概要
    public void loadScheduleSummary(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(secondaryApi.registerOrgByEmail(buildParams(params, values)), networkCallback);
    }

    // 日程日历
    public void loadScheduleCalendar(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(secondaryApi.registerOrgByMobile(buildParams(params, values)), networkCallback);
    }

    // 日程默认
    public void loadScheduleDefault(Subscriber networkCallback) {
        subscribe(primaryApi.logout(), networkCallback);
    }

    // 日程事件
    public void loadScheduleEvents(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.forgotPassword(buildParams(params, values)), networkCallback);
    }

    // 日程提醒
    public void loadScheduleReminders(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getUserInfo(buildParams(params, values)), networkCallback);
    }

    // 日程设置
    public void loadScheduleSettings(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.setUserInfo(buildParams(params, values)), networkCallback);
    }

    // 日程冲突
    public void loadScheduleConflicts(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.checkUsername(buildParams(params, values)), networkCallback);
    }

    // 日程导出
    public void loadScheduleExports(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.modifyUsernameOrPassword(buildParams(params, values)), networkCallback);
    }

    // 所有日程条目
    public void loadScheduleAllEntries(Subscriber networkCallback) {
        subscribe(primaryApi.getOrg(), networkCallback);
    }

    // 日程同步
    public void loadScheduleSync(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.changePassword(buildParams(params, values)), networkCallback);
    }
}
