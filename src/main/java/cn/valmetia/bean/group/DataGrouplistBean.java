/*
 * Keeps only the total count; Gson leaves any other keys of the data unmapped.
 */
package cn.valmetia.bean.group;

/**
 * The data of a group list answer, read with Gson for its total.
 */
public class DataGrouplistBean {

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
