/*
 * Holds the detail view of one group: counts, the leader's name, the viewer's flags and a list of
 * member entries, each read or written through a plain accessor. It is Serializable, so whether an
 * instance actually serializes also depends on the GroupMemberBean entries in its list. Nothing
 * derives one field from another.
 */
package cn.valmetia.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupDetailBean implements Serializable {

    private int applyNumber;
    private String leaderName;
    /**
     * Field and accessor names keep the foucs spelling; refer to them as written.
     */
    private int foucsCount;
    /**
     * ifOperation and ifFocusOn are ints rather than booleans; the code gives no meaning to their
     * values.
     */
    private int ifOperation;
    private boolean applying;
    private int topicCount;
    /**
     * For the boolean isLeader the setter is setIsLeader and the getter isLeader, the same pattern
     * as isAdmin.
     */
    private boolean isLeader;
    private int ifFocusOn;
    private int groupId;
    private boolean isAdmin;
    /**
     * memberSize is stored on its own and is not kept equal to coopGroupMemberList's size.
     */
    private int memberSize;
    private ArrayList<GroupMemberBean> coopGroupMemberList;

    public int getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public int getFoucsCount() {
        return foucsCount;
    }

    public void setFoucsCount(int foucsCount) {
        this.foucsCount = foucsCount;
    }

    public int getIfOperation() {
        return ifOperation;
    }

    public void setIfOperation(int ifOperation) {
        this.ifOperation = ifOperation;
    }

    public boolean isApplying() {
        return applying;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    public int getIfFocusOn() {
        return ifFocusOn;
    }

    public void setIfFocusOn(int ifFocusOn) {
        this.ifFocusOn = ifFocusOn;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getMemberSize() {
        return memberSize;
    }

    public void setMemberSize(int memberSize) {
        this.memberSize = memberSize;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * bean; it is null until the setter is called.
     */
    public ArrayList<GroupMemberBean> getCoopGroupMemberList() {
        return coopGroupMemberList;
    }

    public void setCoopGroupMemberList(ArrayList<GroupMemberBean> coopGroupMemberList) {
        this.coopGroupMemberList = coopGroupMemberList;
    }
}
