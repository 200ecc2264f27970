/*
 * Holds one downloaded courseware record for the local table: the row id and fileId, the course id
 * and name, the file's path and a status.
 */
package cn.valmetia.bean.local;

/**
 * A downloaded courseware file of a course, a row of the local table; fileId is the courseware id.
 */
public class CourseWareFileInfoBean {

    private int id;
    private int fileId;
    private String title;
    private int courseId;
    private String courseName;
    private String path;
    private int status;

    /**
     * Builds an empty row to be filled field by field; id and status stay 0 until set.
     */
    public CourseWareFileInfoBean() {
    }

    /**
     * Sets everything except id and status, which stay 0, so a row built here has no row id until
     * one is set.
     */
    public CourseWareFileInfoBean(int fileId, String title, int courseId, String courseName, String path) {
        this.fileId = fileId;
        this.title = title;
        this.courseId = courseId;
        this.courseName = courseName;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
