/*
 * Holds one note row as four plain fields with getters and setters and no logic of its own.
 */
package cn.valmetia.bean;

/**
 * One note of a course list, as the old note list shows it.
 */
public class NoteBean {

    private String username;
    /**
     * Defaults to 0 until set; being an int, it cannot mark a count as unknown.
     */
    private int like_num;
    private String title;
    /**
     * Kept as text here, while NoteCommentBean holds its userid as an int, so comparing the two
     * needs a conversion.
     */
    private String userid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
