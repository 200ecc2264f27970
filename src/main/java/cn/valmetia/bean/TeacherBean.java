/*
 * Holds one teacher's identity and background; it is Serializable, so it can be passed whole. It
 * keeps two distinct ids, id and user_id, and getUserId() returns user_id again, so callers must
 * pick the id that the target call expects.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A teacher from teacher/info.
 */
public class TeacherBean implements Serializable {

    private int id;
    /**
     * user_id can be set only through setUser_id; getUserId() reads it but has no paired setter.
     */
    private int user_id;
    private String realname;
    private String college_name;
    private String post;
    private String introduction;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /** The same value as getUser_id(), under the name older screens use. */
    public int getUserId() {
        return user_id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
