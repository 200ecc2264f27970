/*
 * Holds one private message within a conversation: its text, message id, sender id and name,
 * recipient id, creation time as formatted text and as long-valued text, and a fromMe flag. All
 * accessors store and return values as given.
 */
package cn.valmetia.bean;

import java.io.Serializable;

public class MessageDetailBean implements Serializable {

    private String content; // 私聊内容
    private int msg_id; // 消息id
    private int from_id; // 发信人
    private String from_username; // 发信人用户名
    private int to_id; // 私聊接收者的用户id
    private String created_time; // YYYY-MM-DD hh:mm:ss
    private String created_timestamp; //long
    /**
     * A stored flag, not computed from from_id. It stays false until setFromMe(true) is called,
     * whoever actually sent the message.
     */
    private boolean fromMe; // 是否是自己发出的消息

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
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

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_timestamp() {
        return created_timestamp;
    }

    public void setCreated_timestamp(String created_timestamp) {
        this.created_timestamp = created_timestamp;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }
}
