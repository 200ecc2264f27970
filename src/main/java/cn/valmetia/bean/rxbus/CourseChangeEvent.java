/*
 * Both fields are set once by the constructor and have no setters, so a receiver can read but not
 * change the type or swap the bean.
 */
package cn.valmetia.bean.rxbus;

import cn.valmetia.bean.CourseDetailBean;

/**
 * A taught course changed: type 0 its cover, 1 it was deleted, 2 its data; bean is the course.
 */
public class CourseChangeEvent {

    private int type;
    private CourseDetailBean bean;

    public CourseChangeEvent(int type, CourseDetailBean bean) {
        this.type = type;
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public CourseDetailBean getBean() {
        return bean;
    }
}
