/*
 * Holds one join request: who applied to which group, why and when, and its status.
 */
package cn.valmetia.bean.group;

/**
 * One application to join a group, from group/member/getPageApplysByCondition (datalist).
 * status: 0 refused, 1 agreed, 2 pending.
 */
public class ApplyMemberBean {

    /**
     * The application's own id, separate from groupId and userId.
     */
    private int id;
    private int groupId;
    private int userId;
    private String userName;
    private String reason;
    private String applyTime;
    /**
     * Defaults to 0 when never set, which reads as refused, so an unset status cannot be told
     * apart from a refusal.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
