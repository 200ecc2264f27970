/*
 * Holds one course notice with both its creation and last-change names and times, kept as the
 * server's strings. The checked flag is not filled from the server: it starts false on every
 * parsed notice, and list code sets it to mark a selection.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A course notice from notice/list/notices as the teacher side and the detail screen show it; checked is the local selection state.
 */
public class CourseAnnouncementBean implements Serializable {

    private int id;
    private String title;
    /**
     * Content is kept as the server sent it; any markup in it is not touched here.
     */
    private String content;
    private String created_username;
    private String updated_username;
    private String created_time;
    private String updated_time;
    /**
     * Not transient, so the selection travels with the bean whenever it is serialized.
     */
    private boolean checked;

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

    public String getCreated_username() {
        return created_username;
    }

    public void setCreated_username(String created_username) {
        this.created_username = created_username;
    }

    public String getUpdated_username() {
        return updated_username;
    }

    public void setUpdated_username(String updated_username) {
        this.updated_username = updated_username;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
