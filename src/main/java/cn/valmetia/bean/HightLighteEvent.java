/*
 * Holds a single HighLight reference, null until setmHighLight is called, returned unchanged by
 * getmHighLight.
 */
package cn.valmetia.bean;

import zhy.com.highlight.HighLight;

/**
 * 点击蒙图上的高亮View关闭弹窗
 */

public class HightLighteEvent {

    private HighLight mHighLight;

    public HighLight getmHighLight() {
        return mHighLight;
    }

    public void setmHighLight(HighLight mHighLight) {
        this.mHighLight = mHighLight;
    }
}
