/*
 * Groups downloaded video rows under one course by its id and name; list is null until set, so
 * callers must check it before iterating.
 */
package cn.valmetia.bean.local;

import java.util.ArrayList;

/**
 * A course with its downloaded videos.
 */
public class DownloadCourseBean {

    private int courseId;
    private String courseName;
    private ArrayList<DownloadInfoBean> list;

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

    public ArrayList<DownloadInfoBean> getList() {
        return list;
    }

    public void setList(ArrayList<DownloadInfoBean> list) {
        this.list = list;
    }
}
