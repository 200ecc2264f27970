/*
 * is_check defaults to false, so a result without that field reads as wrong; the getter keeps the
 * server's name is_check.
 */
package cn.valmetia.bean;

/**
 * Whether an answer was right, and the correct answer.
 */
public class ExamResultBean {

    private boolean is_check;
    private String answer;

    public boolean is_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
