/*
 * Holds one group member's user id and name; it is Serializable, so a member can be passed whole.
 */
package cn.valmetia.bean.group;

import java.io.Serializable;

/**
 * One member of a group, inside group/mainInfo (coopGroupMemberList).
 */
public class GroupMemberBean implements Serializable {

    private int userId;
    private String userName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
