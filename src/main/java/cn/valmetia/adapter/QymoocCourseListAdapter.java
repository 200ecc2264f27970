/*
 * Renders course items as list rows with a cover, a title, a teacher list and a student count.
 * Unlike the density-aware course adapter, every row requests a fixed width of 336 from
 * UrlFactory.getCourseUrl and gets no per-position padding. Views are found once per inflated row
 * and cached in a holder set as the tag.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class QymoocCourseListAdapter extends BaseListAdapter {
    /**
     * Kept for Glide.with; it is the context given to the constructor.
     */
    private Context context;

    public QymoocCourseListAdapter(Context context, ArrayList<?> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QymoocCourseListHolder holder;
        if (convertView == null) {
            holder = new QymoocCourseListHolder();
            convertView = getInflater().inflate(R.layout.item_qymooc_course_list, parent, false);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_course_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.teacherView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.studentNumView = (TextView) convertView.findViewById(R.id.tv_stu_number);
            convertView.setTag(holder);
        } else {
            holder = (QymoocCourseListHolder) convertView.getTag();
        }
        QymoocCourseBean item = (QymoocCourseBean) getItems().get(position);
        // The cover URL depends only on the course id and the constant 336, so two items with the
        // same id load the same image.
        String courseUrl = UrlFactory.getInstance().getCourseUrl(item.getId(), 336);
        Glide.with(context).load(courseUrl).into(holder.coverView);
        holder.nameView.setText(item.getTitle());
        holder.teacherView.setText(item.getTeacher_list());
        // The student count is concatenated with an empty string so that setText receives text.
        holder.studentNumView.setText(item.getStudent_num() + "");
        return convertView;
    }


    class QymoocCourseListHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView teacherView;
        private TextView studentNumView;
    }
}
