/*
 * Wraps a list of SecondLabelsBean items as an event payload, returned by the getter without
 * copying.
 */
package cn.valmetia.bean.rxbus;

import cn.valmetia.bean.SecondLabelsBean;

import java.util.List;

public class ListEvent {

    private List<SecondLabelsBean> clickBeans;

    public List<SecondLabelsBean> getClickBeans() {
        return clickBeans;
    }

    public void setClickBeans(List<SecondLabelsBean> clickBeans) {
        this.clickBeans = clickBeans;
    }
}
