/*
 * Holds one courseware of a course the user teaches: title, media type, size, transcoding status,
 * uploader and upload time, plus a local checked flag for selection. Serializable, so the flag
 * travels with the bean.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A courseware of a taught course, from courseware/get_all (datalist).
 * type: 1 audio, 2 video, 4 PDF; size in MB; status 1 or 2: transcoded; checked is local.
 */
public class CourseWareManagementBean implements Serializable {

    private int id;
    private String title;
    /**
     * Values other than 1, 2 and 4, including 0 when the field is missing, match none of the
     * listed kinds.
     */
    private int type;
    /**
     * A double of megabytes, for example 12.5, so sizes can be added without parsing, unlike
     * CourseWareBean's text size.
     */
    private double size;
    /**
     * Any value other than 1 and 2, including 0 when the field is missing, means the file is not
     * yet transcoded.
     */
    private int status;
    private String upload_time;
    private String username;
    /**
     * Not filled from the server; it starts false on every parsed item.
     */
    private boolean checked;
    private int course_id;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
}
