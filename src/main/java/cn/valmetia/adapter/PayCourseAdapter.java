/*
 * Lists orders, each row showing a course cover, the goods name, the amount and one shared start
 * time. The cover URL comes from each order's goods id at 248 by 140 and Glide loads it. The
 * labels come from string resources, with a space before each value.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.OrderBean;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;

public class PayCourseAdapter extends BaseListAdapter {
    /**
     * Milliseconds since the epoch as decimal text; it is not parsed until a row is bound.
     */
    private String startTime;
    private Context context;

    public PayCourseAdapter(Context context, ArrayList<?> items, String startTime) {
        super(context, items);
        this.startTime = startTime;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayCourseHolder holder;
        if (convertView == null) {
            holder = new PayCourseHolder();
            convertView = getInflater().inflate(R.layout.item_list_pay_course, parent, false);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_course_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_course_price);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_course_starttime);
            convertView.setTag(holder);
        } else {
            holder = (PayCourseHolder) convertView.getTag();
        }
        OrderBean orderBean = (OrderBean) getItem(position);
        String courseUrl = UrlFactory.getInstance().getCourseCoverUrl(orderBean.getGoodsId(), 248, 140);
        Glide.with(context).load(courseUrl).into(holder.coverView);
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so a
        // bad start time fails when the first row is drawn, not in the constructor; every row
        // shows the same date.
        String startTimeText = DateUtils.formatDate(new Date(Long.parseLong(startTime)));
        holder.startTimeView.setText(getContext().getString(R.string.text_pay_course_start_time) + " " + startTimeText);
        holder.nameView.setText(getContext().getString(R.string.text_pay_course_name) + " " + orderBean.getGoodsName());
        // The money value is appended as it is after the price label, with no currency formatting
        // here.
        holder.priceView.setText(getContext().getString(R.string.text_pay_course_price) + " " + orderBean.getMoney());
        return convertView;
    }


    class PayCourseHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView priceView;
        private TextView startTimeView;
    }
}
