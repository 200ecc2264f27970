/*
 * Holds one label of a tag group by its id and name; it is Serializable, so it can be passed
 * whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * One course label of a tag group (courseTag/group/tag, parsed by Gson); selected is kept locally while filtering.
 */
public class SecondLabelsBean implements Serializable {

    private int id;
    private String tagName;
    /**
     * False until set. Flipping it changes only this object, so a group that holds this label in
     * its list sees the change.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
