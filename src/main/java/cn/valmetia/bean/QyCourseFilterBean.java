/*
 * One tag group and its labels; list is null until set, and the selection state lives in each
 * label rather than here.
 */
package cn.valmetia.bean;

import java.util.List;

/**
 * One tag group of the enterprise course filter (courseTag/group/tag, parsed by Gson): its name and its labels.
 */
public class QyCourseFilterBean {

    private String tagName;
    private List<SecondLabelsBean> list;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<SecondLabelsBean> getList() {
        return list;
    }

    public void setList(List<SecondLabelsBean> list) {
        this.list = list;
    }
}
