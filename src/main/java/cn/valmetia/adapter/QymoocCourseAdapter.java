/*
 * Binds course items into cards with a cover image, a title, a teacher list and a student count,
 * and picks the cover size from the screen density. Even and odd positions get mirrored side
 * padding. The cover URL comes from one of two UrlFactory calls: a sized cover or a width-only
 * image.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.QymoocCourseBean;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class QymoocCourseAdapter extends BaseListAdapter {
    public QymoocCourseAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QymoocCourseHolder holder;
        if (convertView == null) {
            holder = new QymoocCourseHolder();
            convertView = getInflater().inflate(R.layout.item_qymooc_course, parent, false);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_course_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.teacherView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.studentNumView = (TextView) convertView.findViewById(R.id.tv_stu_number);
            convertView.setTag(holder);
        } else {
            holder = (QymoocCourseHolder) convertView.getTag();
        }
        //调整左右padding
        if (position % 2 == 0) {
            // setPadding takes pixels. Position 0 gets 24 left and 12 right, and position 1 gets
            // 12 left and 24 right, so the wider gap alternates sides by position.
            convertView.setPadding(24, 8, 12, 8);
        } else {
            convertView.setPadding(12, 8, 24, 8);
        }
        QymoocCourseBean item = (QymoocCourseBean) getItems().get(position);
        String courseUrl = "";
        // Math.rint rounds to the nearest whole number, with halves going to the even one. A
        // density of 2.75 becomes 3.0 and gets the 520 by 280 cover, while 2.5 becomes 2.0 and
        // gets width 340.
        double density = Math.rint(ScreenUtils.getDensity());
        // A density of 3 or more asks for a 520 by 280 cover and any lower density asks for
        // width 340.
        if (density >= 3.0) {
            courseUrl = UrlFactory.getInstance().getCourseCoverUrl(item.getId(), 520, 280);
        } else {
            courseUrl = UrlFactory.getInstance().getCourseUrl(item.getId(), 340);
        }
        Glide.with(getContext()).load(courseUrl).into(holder.coverView);
        holder.nameView.setText(item.getTitle());
        holder.teacherView.setText(item.getTeacher_list());
        // Concatenating with an empty string passes text to setText rather than a number.
        holder.studentNumView.setText(item.getStudent_num() + "");
        return convertView;
    }


    class QymoocCourseHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView teacherView;
        private TextView studentNumView;
    }
}
