/*
 * Holds one video comment as the writer's id and name, the creation time and the text, with plain
 * accessors only.
 */
package cn.valmetia.bean;

/**
 * A comment on an organisation video.
 */
public class QyVideoCommentBean {

    private int userId;
    private String realname;
    /**
     * Kept as the text received; no format is fixed here, so parsing it needs the format the
     * server uses.
     */
    private String createdTime;
    private String content;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
