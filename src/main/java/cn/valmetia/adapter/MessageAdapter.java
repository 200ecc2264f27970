/*
 * Shows the conversation list as one row per sender, with their name, their latest message and its
 * time, the message count and their avatar. Rows are recycled through a MessageHolder kept in the
 * view tag, and the session token is added to each avatar URL.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.MessageBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 消息列表adapter
 */
public class MessageAdapter extends BaseListAdapter {

    private UserConfig session;
    private Context context;
    public MessageAdapter(Context context, List<? extends Object> objects)
    {
        super(context, objects);
        session = UserConfig.getInstance(context);
        this.context = context;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        MessageHolder holder;
        if (convertView == null)
        {
            holder = new MessageHolder();
            convertView = getInflater().inflate(R.layout.item_list_message, null);
            holder.avatar=(CircleImageView)convertView.findViewById(R.id.ivAvatar);
            holder.content=(TextView)convertView.findViewById(R.id.tv_content);
            holder.count=(TextView)convertView.findViewById(R.id.tv_count);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.sender=(TextView)convertView.findViewById(R.id.tv_sender);
            holder.time=(TextView)convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MessageHolder) convertView.getTag();
        }
        MessageBean bean = (MessageBean) getItems().get(position);
        holder.name.setText(bean.getFrom_username());
        holder.content.setText(bean.getLatest_msg_content());
        holder.time.setText(DateUtils.formatChatTime(bean.getLatest_msg_time()));
        // The count is followed by a fixed unit suffix, so a msg_num of 5 displays as 5条消息.
        holder.count.setText(bean.getMsg_num()+"条消息");
        // The avatar belongs to the sender id and is requested at size 60.
        String url = UrlFactory.getInstance().getAvatarUrl(bean.getFrom_id(),60,session.getUserToken());
        Glide.with(context).load(url).into(holder.avatar);
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    class MessageHolder
    {
        CircleImageView avatar;
        TextView name;
        TextView sender;
        TextView content;
        TextView time;
        TextView count;
    }
}
