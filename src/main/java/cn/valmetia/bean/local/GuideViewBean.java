/*
 * Two-int holder with getters and setters; a new bean has type 0, so it is not the last page until
 * setType(1).
 */
package cn.valmetia.bean.local;

/**
 * 引导页：id 为图片资源，type 为 1 时是最后一页（带进入按钮）。
 */
public class GuideViewBean {
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
