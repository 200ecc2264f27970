package cn.valmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.SecondLabelsBean;

import java.util.List;

/**
 * Lists SecondLabelsBean tags on a plain BaseAdapter and highlights the ones marked selected. The
 * count, the items and the views all come from the one list it was given, read anew on each call.
 * Toggling an item's selected flag and then notifying the adapter therefore redraws the highlight.
 */
public class SecondLabelAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object passed to the constructor, not a copy, so outside changes to it change
     * what the adapter shows.
     */
    private List<SecondLabelsBean> labels;

    public SecondLabelAdapter(Context context, List<SecondLabelsBean> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_right_menu_txt, null);
            holder = new LabelHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_course_setting_type);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        // Background and text colour are set in both branches so that a recycled row that was
        // selected does not keep its green-line background; the text stays black either way.
        if (labels.get(position).isSelected()) {
            holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.btn_bg_green_line));
            holder.labelView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.black));
            holder.labelView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.labelView.setText(labels.get(position).getTagName());
        return convertView;
    }

    private class LabelHolder {
        private TextView labelView;
    }
}
