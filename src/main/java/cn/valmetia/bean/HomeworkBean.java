package cn.valmetia.bean;

/**
 * 作业（HomeworkAnswerBean.homework）
 */
public class HomeworkBean {
}
