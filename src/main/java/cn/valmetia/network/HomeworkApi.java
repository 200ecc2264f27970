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
    private final CourseManageApi api;

    private HomeworkApi() {
        api = ApiClient.getDefault().create(CourseManageApi.class);
    }

    public static HomeworkApi getInstance() {
        if (instance == null) {
            instance = new HomeworkApi();
        }
        return instance;
    }

    // 作业
    public void loadHomeworkList(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveScene(buildParams(params, values)), networkCallback);
    }

    // 作业安排
    public void loadHomeworkDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveDetail(buildParams(params, values)), networkCallback);
    }

    // 作业提交
    public void loadHomeworkSubmissions(Subscriber networkCallback, String[] params,
                                        String[] values) {
        subscribe(api.modifyPassword(buildParams(params, values)), networkCallback);
    }

    // 作业评论
    public void loadHomeworkComments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.copyCourse(buildParams(params, values)), networkCallback);
    }

    // 作业成绩
    public void loadHomeworkGrades(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveInfo(buildParams(params, values)), networkCallback);
    }

    // 作业文件
    public void loadHomeworkFiles(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getInfo(buildParams(params, values)), networkCallback);
    }

    // 作业答案
    public void loadHomeworkAnswers(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.publish(buildParams(params, values)), networkCallback);
    }

    // 作业分数
    public void loadHomeworkScores(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.cancelPublish(buildParams(params, values)), networkCallback);
    }

    // 作业统计
    public void loadHomeworkStats(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteCourse(buildParams(params, values)), networkCallback);
    }

    // 作业回顾
    public void loadHomeworkReviews(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getVideoInfo(buildParams(params, values)), networkCallback);
    }

    // 作业草稿
    public void loadHomeworkDrafts(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.saveDetailV11(buildParams(params, values)), networkCallback);
    }

    // 作业截止日期
    public void loadHomeworkDeadlines(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getTeacherOrg(buildParams(params, values)), networkCallback);
    }

    // 作业模板
    public void loadHomeworkTemplates(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listNotices(buildParams(params, values)), networkCallback);
    }

    // 作业历史
    public void loadHomeworkHistory(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteNotice(buildParams(params, values)), networkCallback);
    }

    // 作业笔记
    public void loadHomeworkNotes(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.deleteCoursewares(buildParams(params, values)), networkCallback);
    }

    // 作业进度
    public void loadHomeworkProgress(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.updateNotice(buildParams(params, values)), networkCallback);
    }

    // 作业设置
    public void loadHomeworkSettings(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.getAllCoursewares(buildParams(params, values)), networkCallback);
    }

    // 作业附件
    public void loadHomeworkAttachments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(api.listExtMaterials(buildParams(params, values)), networkCallback);
    }

    // 作业概要
    public void loadHomeworkSummary(NetworkCallback networkCallback, String[] params, String[] values) {
        subscribe(api.listChapters(buildParams(params, values)), networkCallback);
    }
}
