/*
 * Shows a list of strings, one per row, in the item_spinner_type layout with a single name field.
 * A recycled row gets its cached TextView back from the view tag, and only its text is replaced.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;

import java.util.List;

public class StringSpinnerAdapter extends BaseListAdapter {

    public StringSpinnerAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringSpinnerHolder holder;
        if (convertView == null) {
            holder = new StringSpinnerHolder();
            convertView = getInflater().inflate(R.layout.item_spinner_type, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (StringSpinnerHolder) convertView.getTag();
        }
        // Every element must be a String, or this cast throws ClassCastException.
        String typeBean = (String) getItems().get(position);
        holder.nameView.setText(typeBean);
        return convertView;
    }


    class StringSpinnerHolder {
        TextView nameView;
    }
}
