/*
 * Fills grid cells for courses with a cover, title, duration, teacher, organization and status
 * text. getView caches the views in a GridCourseViewHolder, then sets side padding from the
 * position's parity. It picks a cover size from the rounded screen density and loads the image
 * with Glide.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * grid list course
 */

public class GridCourseAdapter extends BaseListAdapter {

    public GridCourseAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridCourseViewHolder gridCourseViewHolder;

        if (convertView == null) {
            gridCourseViewHolder = new GridCourseViewHolder();
            convertView = getInflater().inflate(R.layout.item_grid_course, parent, false);
            gridCourseViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_course_pic);
            gridCourseViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            gridCourseViewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_course_durationtime);
            gridCourseViewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_course_state);
            gridCourseViewHolder.organizationView = (TextView) convertView.findViewById(R.id.tv_organization_name);
            gridCourseViewHolder.teacherView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            convertView.setTag(gridCourseViewHolder);
        } else {
            gridCourseViewHolder = (GridCourseViewHolder) convertView.getTag();
        }

        // Even and odd positions get mirrored padding in pixels: position 4 gets 16 on the left
        // and 10 on the right, and position 5 gets 10 on the left and 16 on the right.
        if(position % 2 == 0){
            convertView.setPadding(16,0,10,0);
        }else{
            convertView.setPadding(10,0,16,0);
        }
        // The status text is reset to the closed text first, so a status outside 0 to 2 keeps that
        // text.
        gridCourseViewHolder.stateView.setText(this.getContext().getResources().getText(R.string.text_course_close));

        CourseDetailBean model = (CourseDetailBean) getItem(position);

        if (model.getTeacher_name() != null) {
            gridCourseViewHolder.teacherView.setText(model.getTeacher_name());
        }

        // With an organization name, the teacher view is indented by 32 pixels. Otherwise its
        // padding is set back to zero, so a recycled cell loses an indent left from an earlier
        // course.
        if (model.getCollege_name() != null && model.getCollege_name().length() != 0) {
            gridCourseViewHolder.teacherView.setPadding(32,0,0,0);
            gridCourseViewHolder.organizationView.setText(model.getCollege_name());
        } else {
            gridCourseViewHolder.teacherView.setPadding(0,0,0,0);
        }
        // Density is rounded with Math.rint, which rounds halves to even. A density of 2.75
        // becomes 3.0 and takes the larger cover, while 2.5 becomes 2.0 and takes the 340 cover.
        String coverUrl  = "";
        //判断屏幕密度值
        if (Math.rint(ScreenUtils.getDensity()) >= 3) {
            // At 3x or above a 520 by 270 cover is requested; otherwise a 340 one.
            coverUrl = UrlFactory.getInstance().getCourseCoverUrl(model.getId(), 520, 270);
        } else {
            coverUrl = UrlFactory.getInstance().getCourseUrl(model.getId(), 340);
        }

        Glide.with(getContext()).load(coverUrl).into(gridCourseViewHolder.coverView);
        switch (model.getStatus()) {
            case 0:
                gridCourseViewHolder.stateView.setText(this.getContext().getResources().getText(R.string.text_course_will_start));
                break;

            case 1:
                gridCourseViewHolder.stateView.setText(this.getContext().getResources().getText(R.string.text_course_start));
                break;

            case 2:
                gridCourseViewHolder.stateView.setText(this.getContext().getResources().getText(R.string.text_course_close));
                break;

            default:
                break;
        }

        gridCourseViewHolder.stateView.setGravity(Gravity.CENTER);
        // Like the list adapter, 999 weeks or more show the long-term label instead of a count.
        if (model.getWeeks() >= 999){
            gridCourseViewHolder.durationView.setText("长期");
        }else {
            gridCourseViewHolder.durationView.setText(model.getWeeks() + " 周");
        }

        gridCourseViewHolder.nameView.setText(model.getTitle());
        return convertView;
    }

    /**
     * Holds one cell's looked-up views and is stored as that cell's tag.
     */
    class GridCourseViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private TextView durationView;
        private TextView stateView;
        private TextView organizationView;
        private TextView teacherView;
    }
}
