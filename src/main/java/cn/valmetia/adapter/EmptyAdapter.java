/*
 * Returns a freshly inflated empty-state layout for every position and never reuses convertView,
 * so every row is the same placeholder whatever the list holds.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.widget.JxEmptyView;

import java.util.List;

public class EmptyAdapter extends BaseListAdapter {

    public EmptyAdapter(Context context, List<? extends Object> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing the parent without attaching keeps the layout's own LayoutParams.
        View view = getInflater().inflate(R.layout.item_empty_forum, parent, false);
        JxEmptyView jxEmptyView = (JxEmptyView) view.findViewById(R.id.jxEmptyView);
        return view;
    }
}
