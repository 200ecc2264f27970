/*
 * Plain holder for the server envelope: code and message are read directly, while data stays
 * unparsed text that the caller must parse again into the type it expects.
 */
package cn.valmetia.bean;

/**
 * The server's reply envelope {code, data, message}; data holds an object or array as its JSON
 * text.
 */
public class NetworkResultBean {

    private int code;
    private String data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
