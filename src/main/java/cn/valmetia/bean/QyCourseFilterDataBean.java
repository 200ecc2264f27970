/*
 * Wraps a list of QyCourseFilterBean under data. toString prints that list through List.toString,
 * or data=null when it is unset.
 */
package cn.valmetia.bean;

import java.util.List;

/**
 * 全院筛选条件数据
 */
public class QyCourseFilterDataBean {

    public List<QyCourseFilterBean> data;

    public List<QyCourseFilterBean> getData() {
        return data;
    }

    public void setData(List<QyCourseFilterBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QyCourseFilterDataBean{" +
                "data=" + data +
                '}';
    }
}
