/*
 * Lists downloaded or downloading courses, each with a cover image, the course name and a state
 * line. The cover URL comes from UrlFactory for the course id and is loaded with Glide. The state
 * line shows the downloaded count over the total in green while the course is downloading, or the
 * total in a light text color once it is done.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.local.DownloadCourseInfoBean;
import cn.valmetia.network.UrlFactory;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @description :下载课程适配器
 *
 */
public class DownloadCourseAdapter extends BaseListAdapter {
    private Context context;

    public DownloadCourseAdapter(Context context, List<? extends Object> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(
                    R.layout.item_list_download_course, parent, false);
            viewHolder.courseName = (TextView) convertView
                    .findViewById(R.id.tv_course_name);
            viewHolder.stateView = (TextView) convertView
                    .findViewById(R.id.tv_state);
            viewHolder.coursePic = (ImageView) convertView
                    .findViewById(R.id.iv_course_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads from getItems() directly, so position must lie inside that list.
        DownloadCourseInfoBean courseInfoBean = (DownloadCourseInfoBean) getItems()
                .get(position);
        String picUrl = UrlFactory.getInstance().getCourseUrl(
                courseInfoBean.getCourseId(), 336);
        Glide.with(context).load(picUrl)
                .into(viewHolder.coursePic);
        // 根据下载状态设置状态文字和颜色
        if (courseInfoBean.isDownloading()) {
            // Example: 3 of 10 downloaded shows "下载 3/10".
            viewHolder.stateView.setText("下载 "
                    + courseInfoBean.getDownloadSize() + "/"
                    + courseInfoBean.getTotalSize());
            // The color is set in both branches so a recycled row never keeps the other state's
            // color.
            viewHolder.stateView.setTextColor(getContext().getResources()
                    .getColor(R.color.jx_common_green));
        } else {
            viewHolder.stateView.setText("已下载 " + courseInfoBean.getTotalSize());
            viewHolder.stateView.setTextColor(getContext().getResources()
                    .getColor(R.color.common_light_text_color));
        }
        // The name is set on every bind, so recycled rows always show the current course.
        viewHolder.courseName.setText(courseInfoBean.getCourseName());
        return convertView;
    }

    class ViewHolder {
        TextView courseName;
        TextView stateView;
        ImageView coursePic;
    }
}
