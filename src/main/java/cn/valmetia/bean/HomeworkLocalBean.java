/*
 * A Serializable homework record that points to its homework through homework_id and carries a
 * title. HomeworkAnswerBean instead nests the full HomeworkBean and a status. Here commit_time is
 * an int rather than a String.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * 作业
 */
public class HomeworkLocalBean implements Serializable {

    private int id;
    private int userid; // 用户id
    private int homework_id;
    private String answer; // 回答正文
    private String file_ids; // 上传的所有文件
    private int commit_time; // 提交作业的时间
    private int mark_count; // 作业批改者数量
    private float average_score; // 平均得分
    private String title;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }
    public int getHomework_id() {
        return homework_id;
    }
    public void setHomework_id(int homework_id) {
        this.homework_id = homework_id;
    }
    public String getAnswer() {
        return answer;
    }
    public void setAnswer(String answer) {
        // Trims answer and file_ids the same way as HomeworkAnswerBean: null is kept as null, and
        // "  a.txt " becomes "a.txt". The title and the numeric fields are stored unchanged.
        this.answer = answer == null ? null : answer.trim();
    }
    public String getFile_ids() {
        return file_ids;
    }
    public void setFile_ids(String file_ids) {
        this.file_ids = file_ids == null ? null : file_ids.trim();
    }
    public int getCommit_time() {
        return commit_time;
    }
    public void setCommit_time(int commit_time) {
        this.commit_time = commit_time;
    }
    public int getMark_count() {
        return mark_count;
    }
    public void setMark_count(int mark_count) {
        this.mark_count = mark_count;
    }
    public float getAverage_score() {
        return average_score;
    }
    public void setAverage_score(float average_score) {
        this.average_score = average_score;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
