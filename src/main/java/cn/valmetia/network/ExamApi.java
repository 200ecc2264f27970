package cn.valmetia.network;

import cn.valmetia.network.api.CourseCatalogApi;
import cn.valmetia.api.code.ApiBase;

import rx.Subscriber;

/**
 * 考试请求类
 */
public class ExamApi extends ApiBase {
    private static ExamApi instance;
    private CourseCatalogApi primaryApi;
    private CourseCatalogApi secondaryApi;

    private ExamApi() {
        primaryApi = ApiClient.getDefault().create(CourseCatalogApi.class);
        secondaryApi = ApiClient.getTertiary().create(CourseCatalogApi.class);
    }

    public static ExamApi getInstance() {
        if (instance == null) {
            instance = new ExamApi();
        }
        return instance;
    }

    // 考试
    public void loadExamDefault(Subscriber networkCallback) {
        subscribe(primaryApi.getCategoryGroups(), networkCallback);
    }

    // 考试信息
    public void loadExamInfo(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getCloudeduCategoryGroups(buildParams(params, values)), networkCallback);
    }

    // 考试问题
    public void loadExamQuestions(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listAllCourses(buildParams(params, values)), networkCallback);
    }

    // 考试结果
    public void loadExamResults(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listUnionShareCourses(buildParams(params, values)), networkCallback);
    }

    // 考试分数
    public void loadExamScores(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listTagCourses(buildParams(params, values)), networkCallback);
    }

    // 考试记录
    public void loadExamRecords(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listTagGroups(buildParams(params, values)), networkCallback);
    }

    // 考试详情
    public void loadExamDetail(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(secondaryApi.listSharedCourses(buildParams(params, values)), networkCallback);
    }

    // 考试统计
    public void loadExamStats(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getCourseInformation(buildParams(params, values)), networkCallback);
    }

    // 考试设置
    public void loadExamSettings(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.deleteStudentCourse(buildParams(params, values)), networkCallback);
    }

    // 考试答案
    public void loadExamAnswers(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listLearningCourses(buildParams(params, values)), networkCallback);
    }

    // 考试排名
    public void loadExamRanking(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.selectCourse(buildParams(params, values)), networkCallback);
    }

    // 考试提交
    public void loadExamSubmit(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.isCourseSelected(buildParams(params, values)), networkCallback);
    }

    // 考试回顾
    public void loadExamReview(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getAdvertInfo(buildParams(params, values)), networkCallback);
    }

    // 考试附件
    public void loadExamAttachments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getPropagandaInfo(buildParams(params, values)), networkCallback);
    }

    // 考试时间线
    public void loadExamTimeline(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listNotices(buildParams(params, values)), networkCallback);
    }

    // 考试笔记
    public void loadExamNotes(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getUserScore(buildParams(params, values)), networkCallback);
    }

    // 考试状态
    public void loadExamStatus(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getScoreDetail(buildParams(params, values)), networkCallback);
    }

    // 考试试卷
    public void loadExamPapers(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listRecentlyLearned(buildParams(params, values)), networkCallback);
    }

    // 考试成绩
    public void loadExamGrades(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listChaptersWithoutNodes(buildParams(params, values)), networkCallback);
    }

    // 考试历史
    public void loadExamHistory(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getResult(buildParams(params, values)), networkCallback);
    }

    // 考试评论
    public void loadExamComments(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listExtMaterials(buildParams(params, values)), networkCallback);
    }

    // 考试数量
    public void loadExamCount(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.listTeachingCourses(buildParams(params, values)), networkCallback);
    }

    // 考试分类
    public void loadExamCategories(Subscriber networkCallback, String[] params, String[] values) {
        subscribe(primaryApi.getCourseDetail(buildParams(params, values)), networkCallback);
    }
}
