/*
 * Holds one notice: id, title, content, and who last changed it and when, with the time kept as
 * the server's string. Serializable, so a notice can be passed along whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A course notice from notice/list/notices (datalist); content is HTML.
 */
public class AnnouncementBean implements Serializable {

    private int id;
    private String title;
    /**
     * HTML, so it must be rendered or stripped before being shown as text.
     */
    private String content;
    private String updated_time;
    private String updated_username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getUpdated_username() {
        return updated_username;
    }

    public void setUpdated_username(String updated_username) {
        this.updated_username = updated_username;
    }
}
