/*
 * Holds one section as its id, title, type and owning course id, with plain fields and accessors
 * and no logic.
 */
package cn.valmetia.bean;

/**
 * A section of a chapter, from chapter/list (section_list).
 */
public class SectionListBean {

    private int id;
    private String title;
    /**
     * Stored as received; the meaning of each type value is not defined in this class.
     */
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
