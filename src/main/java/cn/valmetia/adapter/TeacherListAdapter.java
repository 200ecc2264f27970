/*
 * Renders teacher rows with a round avatar, the name, a description built from company and job,
 * and the number of courses opened. The avatar URL is requested at size 264 for the teacher's user
 * id, together with the current user's token from UserConfig. Glide loads it into the
 * CircleImageView.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.QyTeacherBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeacherListAdapter extends BaseListAdapter {
    private Context context;

    public TeacherListAdapter(Context context, List<?> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherHolder holder;
        if (convertView == null) {
            holder = new TeacherHolder();
            convertView = getInflater().inflate(R.layout.item_list_teacher, parent, false);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_job_desc);
            holder.courseNumView = (TextView) convertView.findViewById(R.id.tv_Intakes_state);
            convertView.setTag(holder);
        } else {
            holder = (TeacherHolder) convertView.getTag();
        }
        QyTeacherBean item = (QyTeacherBean) getItems().get(position);

        // The token is read from UserConfig on every bind, so a changed token is used from the
        // next row drawn.
        String avarUrl = UrlFactory.getInstance().getUserAvatarUrl(item.getUserid(), 264,
                UserConfig.getInstance(context).getUserToken());
        Glide.with(context).load(avarUrl).into(holder.avatarView);
        holder.nameView.setText(item.getName());
        // Company takes priority: with no company the line is blank even if a job exists. Company
        // "X" with no job gives "X讲师", and company "X" with job "Y" gives "XY" with no separator.
        if (item.getCompany() == null || item.getCompany().length() == 0) {
            holder.descView.setText("");
        } else if (item.getJob() == null || item.getJob().length() == 0) {
            holder.descView.setText(item.getCompany() + "讲师");
        } else {
            holder.descView.setText(item.getCompany() + item.getJob());
        }
        // Reads as "已开课" + count + "门", so a count of 3 shows "已开课3门".
        holder.courseNumView.setText("已开课" + item.getCourseNum() + "门");
        return convertView;
    }


    private class TeacherHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private TextView courseNumView;
    }
}
