/*
 * Shows videos as rows with a cover picture, a title and an author name. Unlike the course
 * adapters, the cover URL is not built by UrlFactory; it is taken straight from the bean's picture
 * URL and handed to Glide unchanged.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.QyVideoBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoListAdapter extends BaseListAdapter {
    /**
     * Used for Glide.with; it is the context the constructor received.
     */
    private Context context;

    public VideoListAdapter(Context context, List<?> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoListHolder holder;
        if (convertView == null) {
            holder = new VideoListHolder();
            convertView = getInflater().inflate(R.layout.item_list_video, parent, false);
            holder.coverView = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_vide_title);
            holder.authorView = (TextView) convertView.findViewById(R.id.tv_vide_author);

            convertView.setTag(holder);
        } else {
            holder = (VideoListHolder) convertView.getTag();
        }
        QyVideoBean videoBean = (QyVideoBean) getItems().get(position);

        String coverUrl = videoBean.getPictureUrl();
        Glide.with(context).load(coverUrl).into(holder.coverView);
        holder.titleView.setText(videoBean.getTitle());
        // The author line uses getName. Title and author are both rewritten on each bind, so a
        // recycled row shows only the current video's data.
        holder.authorView.setText(videoBean.getName());

        return convertView;
    }

    private class VideoListHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView authorView;
    }
}
