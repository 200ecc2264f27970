/*
 * Holds one chapter with the same id, title, type and course_id fields as SectionListBean, plus
 * section_list, so each chapter owns the list of its sections.
 */
package cn.valmetia.bean;

import java.util.List;

/**
 * A chapter with its sections, from chapter/list.
 */
public class ZhangDataBean {

    private int id;
    private String title;
    private int type;
    private int course_id;
    /**
     * Null until set; check it before iterating.
     */
    private List<SectionListBean> section_list;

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

    public List<SectionListBean> getSection_list() {
        return section_list;
    }

    public void setSection_list(List<SectionListBean> section_list) {
        this.section_list = section_list;
    }
}
