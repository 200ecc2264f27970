/*
 * Displays a list of plain strings, one per spinner row, using its own row layout with a single
 * name field. Rows are recycled through a holder stored as the view tag, so only the text changes
 * on reuse.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;

import java.util.List;

public class GroupTypeSpinnerAdapter extends BaseListAdapter {

    public GroupTypeSpinnerAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupTypeSpinnerHolder holder;
        if (convertView == null) {
            holder = new GroupTypeSpinnerHolder();
            convertView = getInflater().inflate(R.layout.item_spinner_gruop_type, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (GroupTypeSpinnerHolder) convertView.getTag();
        }
        // Elements must be Strings; any other type makes this cast throw ClassCastException.
        String typeBean = (String) getItems().get(position);
        holder.nameView.setText(typeBean);
        return convertView;
    }


    class GroupTypeSpinnerHolder {
        TextView nameView;
    }
}
