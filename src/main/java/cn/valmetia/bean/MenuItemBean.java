/*
 * Carries one drawer menu row for display as an id, an icon resource and a title.
 */
package cn.valmetia.bean;

/**
 * A drawer menu row: its id, icon resource and title.
 */
public class MenuItemBean {

    /**
     * A byte, so ids must fit in -128 to 127; only a setter exists for it here.
     */
    private byte menuId;
    private int menuImage;
    private String menuText;

    public void setMenuId(byte menuId) {
        this.menuId = menuId;
    }

    public int getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(int menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuText() {
        return menuText;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }
}
