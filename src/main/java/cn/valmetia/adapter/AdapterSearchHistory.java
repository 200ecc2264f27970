/*
 * Binds search history strings and treats the last list entry as the clear-history row, which uses
 * its own TextView. Row views are reused through a ViewHolder kept in the tag, so every bind sets
 * the visibility of both TextViews.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;

import java.util.List;

public class AdapterSearchHistory extends AdapterBase {

    public AdapterSearchHistory(Context context, List<? extends Object> list) {
        super(context, list);
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_history, parent, false);
            viewHolder.tvHistoryItem = (TextView) convertView.findViewById(R.id.tvHistoryItem);
            viewHolder.tvHistoryClear = (TextView) convertView.findViewById(R.id.tvHistoryClear);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder) convertView.getTag();
        // 说明为"清除搜索历史"条目
        if (position == getList().size() - 1) {
            // Both views are toggled on every bind, because a recycled row may come from the other
            // kind.
            viewHolder.tvHistoryClear.setVisibility(View.VISIBLE);
            viewHolder.tvHistoryItem.setVisibility(View.GONE);

            // Every entry must be a String, since it is cast straight from the list.
            viewHolder.tvHistoryClear.setText(((String) getList().get(position)));
        }
        else {
            viewHolder.tvHistoryClear.setVisibility(View.GONE);
            viewHolder.tvHistoryItem.setVisibility(View.VISIBLE);

            viewHolder.tvHistoryItem.setText(((String) getList().get(position)));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvHistoryClear;
        TextView tvHistoryItem;
    }
}
