/*
 * Binds announcement items to rows that each show a checkbox, a title and an "updater/time" line.
 * Rows reuse cached views through an AnnouncementViewHolder stored as the row's tag. Checkbox taps
 * go to one shared listener set with setCheckClickListener, and the row's position is stored as
 * the checkbox tag so that listener can tell which item was tapped.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseAnnouncementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告管理的adapter
 */


public class CourseAnnouncementAdapter extends BaseListAdapter {

    private Context context;
    /**
     * Refers to the same list as the base adapter's items, cast to ArrayList; passing any other
     * List type makes the constructor throw ClassCastException.
     */
    private ArrayList<CourseAnnouncementBean> mList;
    private View.OnClickListener checkClickListener;

    public CourseAnnouncementAdapter(Context context, List<? extends Object> items) {
        super(context, items);
        this.context = context;
        this.mList = (ArrayList<CourseAnnouncementBean>) items;
    }

    public void setCheckClickListener(View.OnClickListener checkClickListener) {
        this.checkClickListener = checkClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AnnouncementViewHolder announcementViewHolder;
        CourseAnnouncementBean model = (CourseAnnouncementBean) getItem(position);

        if (convertView == null) {
            announcementViewHolder = new AnnouncementViewHolder();
            convertView = getInflater().inflate(R.layout.item_list_announcement_management, null);

            announcementViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
            announcementViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_announce_title);
            announcementViewHolder.uploadInfoView = (TextView) convertView.findViewById(R.id.tv_upload_info);

            convertView.setTag(announcementViewHolder);
        } else {

            announcementViewHolder = (AnnouncementViewHolder) convertView.getTag();
        }

        // The checkbox is set from the model on every bind, so a recycled row shows this item's
        // checked state and not the previous item's.
        if(model.isChecked()){
            announcementViewHolder.checkBox.setChecked(true);
        }else{
            announcementViewHolder.checkBox.setChecked(false);
        }

        announcementViewHolder.checkBox.setOnClickListener(checkClickListener);
        // The tag is rewritten on each bind because a recycled checkbox moves to a new position.
        announcementViewHolder.checkBox.setTag(position);

        announcementViewHolder.titleView.setText(model.getTitle());
        // Joins the updater name and the update time with a slash, so a name "admin" and a time
        // "10:00" give "admin/10:00".
        announcementViewHolder.uploadInfoView.setText(model.getUpdated_username() + "/" + model.getUpdated_time());

        return convertView;
    }

    class AnnouncementViewHolder {

        private CheckBox checkBox;
        private TextView titleView;
        private TextView uploadInfoView;
    }


}
