/*
 * Carries one user's result for one course exam: the paper and course, the time limit and time
 * used, the objective total, the count of correct answers, the score and the submission state.
 * Fields are set and read through plain accessors with no checks between them. For example,
 * nothing stops used_time from exceeding limited_time, or score from staying at -1 after
 * paper_status reaches 2. toString gives a one-line text dump.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * 课程考试数据
 */
public class CourseTestDetailBean implements Serializable {

    private int course_id; //已经发布的课程id
    private int limited_time;//考试时间 为0 表示不限时间
    private double objective_score; //客观题总分
    private String paper_name;//考试名称
    private int rightitem_count;//	答对的题目数量
    private double score; //考试成绩, 如果为-1, 表示尚未评分
    private int test_id;//考试id 即codeId
    private int used_time;//已经使用的时间
    private int user_id;// 用户id
    private String user_name;// 用户名称
    private int paper_status; // 0 未提交 1 已经提交未批改 2 已经提交已经批改 -1 过期
    /**
     * A boolean kept apart from paper_status and set on its own; toString leaves it out.
     */
    private boolean status;// 考试是否进行

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getLimited_time() {
        return limited_time;
    }

    public void setLimited_time(int limited_time) {
        this.limited_time = limited_time;
    }

    public double getObjective_score() {
        return objective_score;
    }

    public void setObjective_score(double objective_score) {
        this.objective_score = objective_score;
    }

    public String getPaper_name() {
        return paper_name;
    }

    public void setPaper_name(String paper_name) {
        this.paper_name = paper_name;
    }

    public int getRightitem_count() {
        return rightitem_count;
    }

    public void setRightitem_count(int rightitem_count) {
        this.rightitem_count = rightitem_count;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public int getUsed_time() {
        return used_time;
    }

    public void setUsed_time(int used_time) {
        this.used_time = used_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPaper_status() {
        return paper_status;
    }

    public void setPaper_status(int paper_status) {
        this.paper_status = paper_status;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Lists the fields in a fixed order that puts paper_status before test_id and leaves out
     * status. The two String fields are wrapped in single quotes, so a bean with course_id 7,
     * paper_name "Quiz" and no user name prints "CourseTestDetailBean{course_id=7, ...
     * paper_name='Quiz', ... user_name='null'}".
     */
    @Override
    public String toString() {
        return "CourseTestDetailBean{" +
                "course_id=" + course_id +
                ", limited_time=" + limited_time +
                ", objective_score=" + objective_score +
                ", paper_name='" + paper_name + '\'' +
                ", rightitem_count=" + rightitem_count +
                ", score=" + score +
                ", paper_status=" + paper_status +
                ", test_id=" + test_id +
                ", used_time=" + used_time +
                ", user_id=" + user_id +
                ", user_name='" + user_name + '\'' +
                '}';
    }
}
