/*
 * Carries one note's detail: its text and author, the like and favourite counts, and a flag for
 * each. It implements Serializable, so it can be written whole with Java serialization, and every
 * field type added later must stay serializable too.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * 笔记详情（note/info 的 data）
 */
public class NoteDetailBean implements Serializable {

    private int note_id;
    private String title;
    private String content; // HTML 正文
    private String username;
    /**
     * Kept as text in the noted pattern; turning it into a date needs a formatter with that same
     * pattern.
     */
    private String updated_time; // yyyy-MM-dd HH:mm:ss
    /**
     * like_num and favourite_num are plain ints beside the flags is_like and is_fav. Nothing here
     * ties a flag to its count, so code that flips a flag must change the matching count itself.
     */
    private int like_num;
    private int favourite_num;
    private boolean is_like;
    private boolean is_fav;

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

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getFavourite_num() {
        return favourite_num;
    }

    public void setFavourite_num(int favourite_num) {
        this.favourite_num = favourite_num;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean is_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }
}
