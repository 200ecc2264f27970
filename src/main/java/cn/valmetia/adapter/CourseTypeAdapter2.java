/*
 * Feeds a list of second-level labels into a grid and draws each one as a text tile whose colours
 * show whether the label is selected. Rows are recycled through a holder kept in the view tag, and
 * the item id is simply the position.
 */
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

public class CourseTypeAdapter2 extends BaseAdapter {
    private List<SecondLabelsBean> labels;
    private Context context;

    public CourseTypeAdapter2(Context context, List<SecondLabelsBean> labels) {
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
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        CourseTypeHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_gridview_txt, null);
            holder = new CourseTypeHolder();
            holder.tagView= (TextView) v.findViewById(R.id.tv_item_course_type);
            v.setTag(holder);

        }else {
            holder = (CourseTypeHolder) v.getTag();

        }
        // Both the background and the text colour are set in each branch because a recycled tile
        // may still carry the other state's colours. Selected labels are green with white text,
        // and the rest are black text on the divider colour.
        if (labels.get(position).isSelected()) {
            holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.jx_common_green));
            holder.tagView.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.tagView.setTextColor(context.getResources().getColor(R.color.black));
            holder.tagView.setBackgroundColor(context.getResources().getColor(R.color.course_devider_color));
        }
        holder.tagView.setText(labels.get(position).getTagName());
        return v;
    }

    private class CourseTypeHolder {
        private TextView tagView;
    }
}
