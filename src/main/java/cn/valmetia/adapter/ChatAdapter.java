/*
 * Binds chat message beans to list rows, with one layout for messages the current user sent and
 * another for received ones. getView reuses a recycled row only when its holder was built for the
 * same side as the new bean. Otherwise it inflates a fresh row and rebuilds the holder, then fills
 * in the time, the text and the sender's avatar. The user session supplies the token added to
 * every avatar URL.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.MessageDetailBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChatAdapter extends BaseListAdapter {
    /**
     * Read once in the constructor and used for the user token passed into avatar URLs.
     */
    private UserConfig session;

    private Context context;

    public ChatAdapter(Context context, List<? extends Object> objects)
    {
        super(context, objects);
        session = UserConfig.getInstance(context);
        this.context = context;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        MessageDetailBean bean = (MessageDetailBean) getItems().get(position);
        ChatHolder holder;
        boolean needRefresh;
        // A null convertView forces inflation, while a recycled row hands back its holder from the
        // tag so its side can be compared with the bean.
        if (convertView == null)
        {
            holder = null;
            needRefresh = true;
        }
        else
        {
            needRefresh = false;
            holder = (ChatHolder) convertView.getTag();
        }
        // A recycled view can only be reused when it was inflated for the same side of the chat
        if ((holder == null) || holder.fromMe != bean.isFromMe())
        {
            holder = new ChatHolder();
            needRefresh = true;
        }
        if (needRefresh)
        {
            // Sent messages use item_chat_to and received ones item_chat_from, so the holder's
            // fromMe flag must always match the layout it was built from.
            if (bean.isFromMe())
            {
                convertView = getInflater().inflate(R.layout.item_chat_to, null);

            }
            else
            {
                convertView = getInflater().inflate(R.layout.item_chat_from, null);
            }

            holder.avatar = (ImageView)convertView.findViewById(R.id.ivAvatar);
            holder.content = (TextView)convertView.findViewById(R.id.tvContent);
            holder.time = (TextView)convertView.findViewById(R.id.tvTime);
            holder.fromMe = bean.isFromMe();
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChatHolder) convertView.getTag();
        }

        holder.time.setText(DateUtils.formatRelativeTime(bean.getCreated_time()));
        holder.content.setText(bean.getContent());
        // The avatar is that of the message's sender id, requested at size 100, so rows on both
        // sides show the right person's picture.
        String url = UrlFactory.getInstance().getAvatarUrl(bean.getFrom_id(),100,session.getUserToken());
        Glide.with(context).load(url).into(holder.avatar);
        return convertView;
    }

    /**
     * Caches a row's views plus the side it was inflated for, which the reuse check compares
     * against each new bean.
     */
    class ChatHolder
    {
        private ImageView avatar;
        private TextView content;
        private TextView time;
        private boolean fromMe;
    }
}
