/*
 * Flattens a chapter or a section into one spinner row; chapter_id is text, while id and course_id
 * are ints.
 */
package cn.valmetia.bean;

/**
 * A chapter or a section as one row of the chapter spinner (id -1: none chosen).
 */
public class ZhangJieInfoBean {

    /**
     * Check for -1 before using this as a real chapter or section id.
     */
    private int id;
    private String title;
    private String chapter_id;
    private int type;
    private int course_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
}
