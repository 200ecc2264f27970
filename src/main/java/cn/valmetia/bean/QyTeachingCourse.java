/*
 * Pairs a course id with its title for a lecturer's course list; it has no other state and no
 * logic.
 */
package cn.valmetia.bean;

/**
 * A course taught by a lecturer, from lectuer/course/list (datalist).
 */
public class QyTeachingCourse {

    private int courseId;
    private String title;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
