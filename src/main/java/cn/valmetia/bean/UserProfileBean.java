/*
 * Holds the profile fields of one user. sex is an int code and birthday is a string, and neither
 * is checked here. It is Serializable, so it can be passed whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * The profile user/userinfo returns; sex is 1 男, 0 女, 2 保密, birthday is yyyy-MM-dd, change_pic
 * is the avatar's cache signature.
 */
public class UserProfileBean implements Serializable {

    private int id;
    private String username;
    private String introduction;
    private String birthday;
    /**
     * An int defaults to 0, which is 女 under the codes above, so a profile whose sex was never set
     * looks like that choice.
     */
    private int sex;
    /**
     * Initialised so that it is non-null until a setter passes null.
     */
    private String change_pic = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getChange_pic() {
        return change_pic;
    }

    public void setChange_pic(String change_pic) {
        this.change_pic = change_pic;
    }
}
