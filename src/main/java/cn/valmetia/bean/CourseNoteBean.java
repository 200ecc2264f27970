/*
 * Holds one note as listed for a course: its author, a short preview, the last change time, counts
 * of favourites, likes and comments, the chapter number it belongs to, and two flags, is_fav and
 * is_like. Every field is filled from the server by name, and missing numbers and flags stay 0 or
 * false.
 */
package cn.valmetia.bean;

/**
 * 课程笔记列表项
 */
public class CourseNoteBean {

    private int note_id;
    private String title;
    private String preview; // HTML 摘要
    /**
     * A String here, while ForumBean keeps its user id as an int, so compare ids as text when
     * matching against this field.
     */
    private String userid;
    private String username;
    /**
     * The fields run from year down to second, so comparing two of these strings as text orders
     * notes by time, for example "2015-03-01 09:00:00" before "2015-10-01 08:00:00".
     */
    private String updated_time; // yyyy-MM-dd HH:mm:ss
    /**
     * The three counts are only what the server last sent; nothing here changes them when the
     * flags below change.
     */
    private int favourite_num;
    private int like_num;
    private int comment_num;
    private int chapter_num; // 0 表示不属于任何章
    private boolean is_fav;
    private boolean is_like;

    public int getNote_id() {
        return note_id;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public int getFavourite_num() {
        return favourite_num;
    }

    public void setFavourite_num(int favourite_num) {
        this.favourite_num = favourite_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    /**
     * The getters keep the server's names is_fav and is_like, while the setters are setIs_fav and
     * setIs_like.
     */
    public boolean is_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }
}
