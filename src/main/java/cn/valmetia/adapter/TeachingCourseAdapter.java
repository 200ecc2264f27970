/*
 * Fills grid cells for a teacher's courses, each showing a title and a cover image. Even and odd
 * positions get mirrored side padding, the title is always set, and a cover at width 336 is loaded
 * only for a nonzero course id.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.QyTeachingCourse;
import cn.valmetia.network.UrlFactory;

import com.bumptech.glide.Glide;

import java.util.List;

public class TeachingCourseAdapter extends BaseListAdapter {
    private Context context;

    public TeachingCourseAdapter(Context context, List<?> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeachingCourseHolder holder;
        if (convertView == null) {
            holder = new TeachingCourseHolder();
            convertView = getInflater().inflate(R.layout.item_grid_qy_teacher_course, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_qy_course_avar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            convertView.setTag(holder);
        } else {
            holder = (TeachingCourseHolder) convertView.getTag();
        }
        //分别设置左右item的padding
        if (position % 2 == 0) {
            // Pixel padding: position 0 has 16 left and 10 right, position 1 has 10 left and 16
            // right, and this repeats for each pair of positions.
            convertView.setPadding(16, 0, 10, 0);
        } else {
            convertView.setPadding(10, 0, 16, 0);
        }
        QyTeachingCourse item = (QyTeachingCourse) getItem(position);
        holder.nameView.setText(item.getTitle());
        // When courseId is 0 no cover is loaded and the recycled view's previous cover is cleared.
        if (item.getCourseId() != 0) {//courseId 为0时不加载封面
            String courseUrl = UrlFactory.getInstance().getCourseUrl(item.getCourseId(), 336);
            Glide.with(getContext()).load(courseUrl).into(holder.avatarView);
        } else {
            // The null is cast to String to pick Glide's load(String) overload, since a bare null
            // would match several load methods.
            Glide.with(getContext()).load((String) null).into(holder.avatarView);
        }
        return convertView;
    }


    private class TeachingCourseHolder {
        private ImageView avatarView;
        private TextView nameView;
    }
}
