/*
 * Holds one course row for display; it is Serializable, so it can be passed whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * An enterprise course row from cloudedu/tagCourses (datalist).
 */
public class QymoocCourseBean implements Serializable {

    private int id;
    private String title;
    /**
     * A single String, not a collection; any splitting into separate names is left to the caller.
     */
    private String teacher_list;
    /**
     * An int count kept as received; it stays 0 until set.
     */
    private int student_num;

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

    public String getTeacher_list() {
        return teacher_list;
    }

    public void setTeacher_list(String teacher_list) {
        this.teacher_list = teacher_list;
    }

    public int getStudent_num() {
        return student_num;
    }

    public void setStudent_num(int student_num) {
        this.student_num = student_num;
    }
}
