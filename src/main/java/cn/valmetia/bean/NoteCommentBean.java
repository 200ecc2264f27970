/*
 * Holds one note comment with its replies in comment_list, a list of the same type, so comments
 * nest into a tree. The class has only fields and accessors and sets no defaults.
 */
package cn.valmetia.bean;

import java.util.List;

/**
 * 笔记评论；comment_list 为它下面的回复
 */
public class NoteCommentBean {

    private int id;
    private int userid;
    /**
     * Raw HTML rather than plain text, so it has to be rendered or stripped before it is shown.
     */
    private String content; // HTML
    private String username;
    private String updated_time;
    /**
     * Null until set; the class never creates an empty list.
     */
    private List<NoteCommentBean> comment_list;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public List<NoteCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<NoteCommentBean> comment_list) {
        this.comment_list = comment_list;
    }
}
