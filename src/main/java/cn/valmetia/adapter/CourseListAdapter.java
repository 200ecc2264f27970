/*
 * Builds course list rows with a cover image, title, duration, teacher, organization, student
 * count and a status badge. getView caches each row's views in a CourseViewHolder. On each bind it
 * first resets the badge, then chooses the badge's final look from the course's publish status and
 * course status. The cover is loaded with Glide from a URL built by UrlFactory and keyed with the
 * course's change_pic value, so a changed value makes the cover load again.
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
import cn.valmetia.util.AppConfig;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CourseListAdapter extends BaseListAdapter {

    private Context context;

    public CourseListAdapter(Context context, ArrayList<? extends Object> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseViewHolder courseViewHolder;

        // Inflates against the parent without attaching, so the row's root layout params apply
        // while the list still adds the view itself.
        if (convertView == null) {
            courseViewHolder = new CourseViewHolder();
            convertView = getInflater().inflate(R.layout.item_list_course, parent, false);
            courseViewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_course_pic);
            courseViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            courseViewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_course_durationtime);
            courseViewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_course_state);
            courseViewHolder.organizationView = (TextView) convertView.findViewById(R.id.tv_organization_name);
            courseViewHolder.teacherView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            courseViewHolder.studentNumberView = (TextView) convertView.findViewById(R.id.tv_stu_number);
            courseViewHolder.studentLogoView = (ImageView) convertView.findViewById(R.id.iv_stu_logo);
            convertView.setTag(courseViewHolder);
        } else {
            courseViewHolder = (CourseViewHolder) convertView.getTag();
        }
        // Resets the badge to the closed look first, so a recycled row does not keep its old badge
        // when no later branch sets one.
        courseViewHolder.stateView.setBackgroundResource(R.drawable.btn_tv_bg_close);
        courseViewHolder.stateView.setText(this.getContext().getResources().getText(R.string.text_course_close));

        CourseDetailBean model = (CourseDetailBean) getItem(position);

        // A null teacher name hides the view instead of showing a bare label.
        if (model.getTeacher_name() != null) {
            courseViewHolder.teacherView.setText("讲师: " + model.getTeacher_name());
            courseViewHolder.teacherView.setVisibility(View.VISIBLE);
        } else {
            courseViewHolder.teacherView.setVisibility(View.GONE);
        }

        // A blank name such as "  " is treated like null, because it is trimmed before the length
        // check.
        if (model.getCollege_name() != null && model.getCollege_name().trim().length() != 0 ) {
            courseViewHolder.organizationView.setText("机构: " + model.getCollege_name());
            courseViewHolder.organizationView.setVisibility(View.VISIBLE);
        } else {
            courseViewHolder.organizationView.setVisibility(View.GONE);
        }

        String coverUrl = UrlFactory.getInstance().getCourseUrl(model.getId(), 336);
        AppConfig.getInstance().refresh();
        // The signature becomes part of Glide's cache key. When change_pic differs from the cached
        // entry the new cover is fetched, and with the same value the cached image is reused.
        Glide.with(context).load(coverUrl).signature(new com.bumptech.glide.signature.StringSignature(model.getChange_pic())).into(courseViewHolder.coverView);

        // The student count and its icon are always shown or hidden together.
        if(model.isShow_stunum()){
            courseViewHolder.studentNumberView.setText(""+model.getStudent_num());
            courseViewHolder.studentNumberView.setVisibility(View.VISIBLE);
            courseViewHolder.studentLogoView.setVisibility(View.VISIBLE);
        }else{
            courseViewHolder.studentNumberView.setVisibility(View.GONE);
            courseViewHolder.studentLogoView.setVisibility(View.GONE);
        }

        // Only a published course (publish status 1) shows a state from status 0, 1 or 2. An
        // unpublished course always gets the not-published badge, and a published course with any
        // other status keeps the reset badge.
        if(model.getPublish_status() == 1){
            switch (model.getStatus()) {
                case 0:
                    courseViewHolder.stateView.setBackgroundResource(R.drawable.btn_tv_bg_will_start);
                    courseViewHolder.stateView.setText("即将开课");
                    courseViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.course_will_start_color));
                    break;

                case 1:
                    courseViewHolder.stateView.setBackgroundResource(R.drawable.btn_tv_bg_starting);
                    courseViewHolder.stateView.setText("正在开课");
                    courseViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.course_starting_color));
                    break;

                case 2:
                    courseViewHolder.stateView.setBackgroundResource(R.drawable.btn_tv_bg_close);
                    courseViewHolder.stateView.setText("已经完结");
                    courseViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.course_end_color));
                    break;

                default:
                    break;
            }
        }else{
            courseViewHolder.stateView.setBackgroundResource(R.drawable.btn_tv_bg_close);
            courseViewHolder.stateView.setText("还未发布");
            courseViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.course_end_color));
        }

        // Centers the badge text for every branch, including the reset one.
        courseViewHolder.stateView.setGravity(Gravity.CENTER);

        // A week count of 999 or more shows the long-term label, so 12 shows "12 周" while 999
        // shows the long-term text.
        if (model.getWeeks() >= 999) {
            courseViewHolder.durationView.setText("长期");
        }else {
            courseViewHolder.durationView.setText(model.getWeeks() + " 周");
        }


        courseViewHolder.nameView.setText(model.getTitle());

        return convertView;
    }

    /**
     * Holds one row's looked-up views and is stored as that row's tag.
     */
    class CourseViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private TextView durationView;
        private TextView stateView;
        private TextView organizationView;
        private TextView teacherView;
        private TextView studentNumberView;
        private ImageView studentLogoView;
    }
}
