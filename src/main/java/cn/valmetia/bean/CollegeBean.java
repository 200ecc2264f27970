/*
 * Holds only an organisation's name as parsed from the server.
 */
package cn.valmetia.bean;

/**
 * An organisation of a teacher, from teacher/user/org_get.
 */
public class CollegeBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
