/*
 * Lists video comments, each with the author's real name, a relative creation time, the comment
 * text and an avatar. The avatar URL is built at size 100 from the commenter's user id and the
 * signed-in user's token from UserConfig. Glide then loads it into the row's ImageView.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.QyVideoCommentBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoCommentAdapter extends BaseListAdapter {
    /**
     * Kept for Glide.with and for UserConfig.getInstance.
     */
    private Context context;

    public VideoCommentAdapter(Context context, List<?> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoCommentHolder holder;
        if (convertView == null) {
            holder = new VideoCommentHolder();
            convertView = getInflater().inflate(R.layout.item_list_qyvideo, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.authorView = (TextView) convertView.findViewById(R.id.tv_author_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);

            convertView.setTag(holder);
        } else {
            holder = (VideoCommentHolder) convertView.getTag();
        }
        QyVideoCommentBean videoBean = (QyVideoCommentBean) getItems().get(position);
        // All three text fields are set on each call, so a recycled row never keeps the previous
        // comment's author, time or content.
        holder.authorView.setText(videoBean.getRealname());
        // The time text comes from DateUtils.formatRelativeTime applied to the stored creation
        // time, not from the raw value.
        holder.timeView.setText(DateUtils.formatRelativeTime(videoBean.getCreatedTime()));
        holder.contentView.setText(videoBean.getContent());

        String avarUrl = UrlFactory.getInstance().getUserAvatarUrl(videoBean.getUserId(), 100,
                UserConfig.getInstance(context).getUserToken());
        // Glide targets the holder's ImageView, so when a row is recycled the new request replaces
        // the earlier one for that view.
        Glide.with(context).load(avarUrl).into(holder.avatarView);

        return convertView;
    }

    private class VideoCommentHolder {
        private ImageView avatarView;
        private TextView authorView;
        private TextView timeView;
        private TextView contentView;
    }
}
