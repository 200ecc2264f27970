/*
 * Holds one forum reply as plain fields with getters and setters and no logic of its own. A reply
 * can carry child replies of the same type in forumReplyList, so a thread forms a tree whose depth
 * this class does not limit.
 */
package cn.valmetia.bean;

import java.util.ArrayList;

/**
 * 话题回复；forumReplyList 为它下面的回复（本地，由 subRelpys 填入）
 */
public class ForumReplyBean {

    private int id;
    private String userId;
    /**
     * Kept as one raw string rather than a list; callers split it on commas themselves, and
     * nothing here checks its format.
     */
    private String ups; // 点赞用户 id，逗号分隔
    private String content; // HTML
    private String userName;
    private String updateAt;
    /**
     * Null until set, because nothing here creates an empty list, so readers must check it before
     * iterating.
     */
    private ArrayList<ForumReplyBean> forumReplyList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUps() {
        return ups;
    }

    public void setUps(String ups) {
        this.ups = ups;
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

    public ArrayList<ForumReplyBean> getForumReplyList() {
        return forumReplyList;
    }

    public void setForumReplyList(ArrayList<ForumReplyBean> forumReplyList) {
        this.forumReplyList = forumReplyList;
    }
}
