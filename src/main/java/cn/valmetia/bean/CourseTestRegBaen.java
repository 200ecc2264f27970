/*
 * Wraps a single CourseTestDataBean under data, which is null until setData is called.
 */
package cn.valmetia.bean;

/**
 * 课程考试
 */
public class CourseTestRegBaen {

    private CourseTestDataBean data;

    public CourseTestDataBean getData() {
        return data;
    }

    public void setData(CourseTestDataBean data) {
        this.data = data;
    }
}
