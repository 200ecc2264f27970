/*
 * Holds one discussion topic: who posted it, its title and content, the last update time and the
 * reply count. Serializable, so a topic can be passed along whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * 讨论区话题
 */
public class ForumBean implements Serializable {

    private int id;
    /**
     * An int here, unlike CourseNoteBean's String userid.
     */
    private int userId;
    private String title;
    private String content; // HTML
    private String userName;
    /**
     * Because the fields run from year down to second, comparing these strings as text orders
     * topics by time.
     */
    private String updateAt; // yyyy-MM-dd HH:mm:ss
    /**
     * 0 when the field is missing, the same as a topic with no replies.
     */
    private int replyCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}
