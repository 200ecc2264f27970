/*
 * Summarizes one private-message conversation: its id, the sender and recipient ids, the latest
 * message's author, text and time, and the total and unread counts. Each field is stored and
 * returned as given. Counts and times come from whoever fills the bean, and nothing here keeps
 * them consistent; for example, unread_num is not bounded by msg_num.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * 私信记录实体
 */
public class MessageBean implements Serializable {

    private int conversation_id; //	会话id
    /**
     * from_id and latest_msg_userid are separate fields that are filled independently; no accessor
     * derives one from the other.
     */
    private int from_id; // 最后一条私信的发信人id
    private String from_username; // 最后一条私信的发信人用户名
    private int latest_msg_userid; // 最后一条私信的用户id
    private String latest_msg_username; // 最后一条私信的用户名
    private int msg_num; // 总私信数
    private int to_id; //	私信接收者的用户id
    private int unread_num; // 与此用户的未读私信数量
    private String latest_msg_time; // 最后一条私信的时间戳, YYYY-MM-DD hh:mm:ss
    /**
     * The long value is kept as text, so sorting conversations by this field as strings misorders
     * timestamps of different lengths: "999" sorts after "1000". Compare them as numbers instead.
     */
    private String latest_msg_timestamp; // 最后一条私信的时间戳, long值
    private String created_time; // 创建存在时间
    private String latest_msg_content; // 最后一条发信的内容

    public String getLatest_msg_content() {
        return latest_msg_content;
    }

    public void setLatest_msg_content(String latest_msg_content) {
        this.latest_msg_content = latest_msg_content;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public int getTo_id() {
        return to_id;
    }

    public void setTo_id(int to_id) {
        this.to_id = to_id;
    }

    public int getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }

    public int getLatest_msg_userid() {
        return latest_msg_userid;
    }

    public void setLatest_msg_userid(int latest_msg_userid) {
        this.latest_msg_userid = latest_msg_userid;
    }

    public String getLatest_msg_username() {
        return latest_msg_username;
    }

    public void setLatest_msg_username(String latest_msg_username) {
        this.latest_msg_username = latest_msg_username;
    }

    public String getLatest_msg_time() {
        return latest_msg_time;
    }

    public void setLatest_msg_time(String latest_msg_time) {
        this.latest_msg_time = latest_msg_time;
    }

    public String getLatest_msg_timestamp() {
        return latest_msg_timestamp;
    }

    public void setLatest_msg_timestamp(String latest_msg_timestamp) {
        this.latest_msg_timestamp = latest_msg_timestamp;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
