/*
 * Holds one lecturer's identity, background and course count as plain fields. It is Serializable,
 * so it can be passed as a whole object, and every field is a String or an int.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A lecturer of the organisation, from lectuer/list (datalist).
 */
public class QyTeacherBean implements Serializable {

    /**
     * The lecturer's user id as an int; an int has no null, so 0 means it was never set.
     */
    private int userid;
    private String name;
    private String introduction;
    private String company;
    private String job;
    /**
     * A count kept as received; it is not derived from any list in this class.
     */
    private int courseNum;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }
}
