/*
 * Holds one user's answer to a homework: the nested HomeworkBean, the answer text, the uploaded
 * file ids, the commit time, the number of markers, the average score and a save/submit/check
 * status. Setters store values as given, except the three String setters, which trim.
 */
package cn.valmetia.bean;

public class HomeworkAnswerBean {

    /**
     * Named codes for status, matching the field comment. A new bean starts at 0, which is
     * STATUS_SAVE.
     */
    public static final int STATUS_SAVE = 0;
    public static final int STATUS_SUBMIT = 1;
    public static final int STATUS_CHECK = 2;

    private int id;
    private int userid; // 用户id
    private HomeworkBean homework;
    private String answer; // 回答正文
    private String file_ids; // 上传的所有文件
    private String commit_time; // 提交作业的时间
    private int mark_count; // 作业批改者数量
    private float average_score; // 平均得分
    private int status; //0 保存 1提交 2批改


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
    public HomeworkBean getHomework() {
        return homework;
    }
    public void setHomework(HomeworkBean homework) {
        this.homework = homework;
    }
    public String getAnswer() {
        return answer;
    }
    public void setAnswer(String answer) {
        // A null stays null; otherwise leading and trailing whitespace is removed, so "  my
        // answer\n" is stored as "my answer". setFileIds and setCommitTime work the same way.
        this.answer = answer == null ? null : answer.trim();
    }
    public String getFileIds() {
        return file_ids;
    }
    public void setFileIds(String fileIds) {
        this.file_ids = fileIds == null ? null : fileIds.trim();
    }
    public String getCommitTime() {
        return commit_time;
    }
    public void setCommitTime(String commitTime) {
        this.commit_time = commitTime == null ? null : commitTime.trim();
    }
    public int getMarkCount() {
        return mark_count;
    }
    public void setMarkCount(int markCount) {
        this.mark_count = markCount;
    }
    public float getAverageScore() {
        return average_score;
    }
    public void setAverageScore(float averageScore) {
        this.average_score = averageScore;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
