/*
 * Holds the user's username, token, id, roll and org_id, plus whether the account is activated. It
 * is Serializable, so it can be stored or passed whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * The user the login and register replies return.
 */
public class UserBean implements Serializable {

    private String username;
    /**
     * Held as plain text; serializing this bean writes the token along with it.
     */
    private String token;
    private int id;
    private String roll;
    private int org_id;
    /**
     * False until set.
     */
    private boolean activated;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoll() {
        return roll;
    }

    public void setRoll(String roll) {
        this.roll = roll;
    }

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
