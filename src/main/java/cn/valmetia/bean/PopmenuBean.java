/*
 * Holds one popup menu row; iconId is an Android resource id, an int that stays 0 until set.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * A popup menu row: icon resource and title.
 */
public class PopmenuBean implements Serializable {

    private int iconId;
    private String title;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
