package cn.valmetia.bean;

/**
 * 课程考试数据（CourseTestRegBaen.data）
 */
public class CourseTestDataBean {
}
