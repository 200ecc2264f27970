/*
 * Binds a list of AnnouncementBean items to rows that show a title, an update time and a
 * teacher-name line. getView inflates a row only when no recycled view is offered. It keeps that
 * row's three TextViews in a holder stored as the view's tag, so later calls for other positions
 * rebind the same views without new lookups.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.AnnouncementBean;

import java.util.List;

public class AnnouncementAdapter extends BaseListAdapter {

    public AnnouncementAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnnouncementHolder holder;
        if (convertView == null) {
            holder = new AnnouncementHolder();
            convertView = getInflater().inflate(R.layout.item_list_announcement, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            // Storing the holder as the tag is what lets the else branch recover the three views
            // when this row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (AnnouncementHolder) convertView.getTag();
        }
        AnnouncementBean announcementBean = (AnnouncementBean) getItems().get(position);
        holder.titleView.setText(announcementBean.getTitle());
        holder.timeView.setText(announcementBean.getUpdated_time());
        // The updater's username always gets the fixed "教师:" prefix, so an empty name still shows
        // the bare prefix.
        holder.nameView.setText("教师:" + announcementBean.getUpdated_username());
        return convertView;
    }

    class AnnouncementHolder {
        TextView nameView;
        TextView titleView;
        TextView timeView;
    }
}
