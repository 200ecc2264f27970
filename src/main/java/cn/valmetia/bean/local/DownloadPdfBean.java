/*
 * Records that a course's courseware PDF is downloaded, by row id, course id and courseware id; no
 * file path is stored here.
 */
package cn.valmetia.bean.local;

/**
 * A courseware PDF that has been downloaded, a row of the local table.
 */
public class DownloadPdfBean {

    private int id;
    private int courseId;
    /**
     * Text, as in DownloadInfoBean, so the two can be compared directly.
     */
    private String coursewareId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }
}
