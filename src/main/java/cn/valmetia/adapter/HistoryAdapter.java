/*
 * Lists history strings and shows the last element as a separate clear entry rather than as a
 * history item. Each row layout holds both TextViews, and getView decides by position which one is
 * visible and writes the element's text into it.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter {
    public HistoryAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryHolder holder;
        if (convertView == null) {
            holder = new HistoryHolder();
            convertView = getInflater().inflate(R.layout.item_history, parent, false);
            holder.itemView = (TextView) convertView.findViewById(R.id.tvHistoryItem);
            holder.clearView = (TextView) convertView.findViewById(R.id.tvHistoryClear);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        // With three elements, positions 0 and 1 show as items and position 2 as the clear row; a
        // single-element list shows only the clear row.
        if (position == getItems().size() - 1) {//lastItem
            holder.clearView.setVisibility(View.VISIBLE);
            holder.itemView.setVisibility(View.GONE);
            holder.clearView.setText((String) getItems().get(position));
        } else {
            // Both views' visibility is set in each branch because a recycled row may last have
            // shown the other kind.
            holder.clearView.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setText((String) getItems().get(position));
        }
        return convertView;
    }


    class HistoryHolder {
        TextView itemView;
        TextView clearView;
    }
}
