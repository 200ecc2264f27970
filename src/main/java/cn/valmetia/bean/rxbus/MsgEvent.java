/*
 * Two mutable strings behind getters and setters; both stay null until set, so receivers must
 * expect a null content on events that carry no value.
 */
package cn.valmetia.bean.rxbus;

/**
 * Event posted on RxBus: msg names what happened ("broadcast_action_login", ...), content carries
 * an optional value such as the new avatar signature.
 */
public class MsgEvent {

    private String msg;
    private String content;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
