/*
 * Holds one group's data as plain fields with getters and setters, and is Serializable so a whole
 * instance can go through Java serialization. No method checks or derives anything; each accessor
 * reads or writes one field, and accessor names keep the underscores of fields such as logo_id and
 * delete_tag.
 */
package cn.valmetia.bean.group;

import java.io.Serializable;

public class GroupBean implements Serializable {

    /**
     * Kept as the raw text string; nothing here parses it into a date.
     */
    private String createdTime;
    private boolean recommended;
    private int fansNum;
    /**
     * logo_id and logo_path are stored independently; no setter keeps them consistent with each
     * other.
     */
    private int logo_id;
    private int id;
    private boolean delete_tag;
    /**
     * fansNum and membersNum are separate counts, and nothing here ties membersNum to any member
     * list.
     */
    private int membersNum;
    private String logo_path;
    private String name;
    private int createdUserid;
    private String introduction;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getLogo_id() {
        return logo_id;
    }

    public void setLogo_id(int logo_id) {
        this.logo_id = logo_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isDelete_tag() {
        return delete_tag;
    }

    public void setDelete_tag(boolean delete_tag) {
        this.delete_tag = delete_tag;
    }

    public int getMembersNum() {
        return membersNum;
    }

    public void setMembersNum(int membersNum) {
        this.membersNum = membersNum;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCreatedUserid() {
        return createdUserid;
    }

    public void setCreatedUserid(int createdUserid) {
        this.createdUserid = createdUserid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
