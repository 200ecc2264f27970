/*
 * Carries one flag telling whether data changed, false until set.
 */
package cn.valmetia.bean.rxbus;

public class RefreshEvent {

    private boolean isDataChange;

    public boolean isDataChange() {
        return isDataChange;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }
}
