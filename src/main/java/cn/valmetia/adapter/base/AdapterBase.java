/*
 * Gives BaseListAdapter's inflater and item list under older accessor names. getLayoutInflater,
 * getList and setList pass straight through to getInflater, getItems and setItems, so subclasses
 * using either set of names share one list and one inflater.
 */
package cn.valmetia.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import cn.valmetia.base.adapter.BaseListAdapter;

import java.util.List;

/**
 * 列表适配器基类：即 BaseListAdapter，以旧的方法名提供它的列表、布局加载器。
 */
public abstract class AdapterBase extends BaseListAdapter {

    public AdapterBase(Context context, List<? extends Object> list) {
        super(context, list);
    }

    public LayoutInflater getLayoutInflater() {
        return getInflater();
    }

    public List<? extends Object> getList() {
        return getItems();
    }

    public void setList(List<? extends Object> list) {
        setItems(list);
    }
}
