/*
 * Holds one course category: id, name, icon_url and total as sent, plus a local type flag.
 * Serializable, so a category can be passed along whole.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A course category from the category group endpoints; type is set locally (0 union, 1 extra).
 */
public class CourseTypeBean implements Serializable {

    private int id;
    private String name;
    private int total;
    private String icon_url;
    /**
     * Defaults to 0, so a category never given a type counts as the union kind.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
