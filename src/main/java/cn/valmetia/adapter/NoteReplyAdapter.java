/*
 * Lists comments on a note, showing each commenter's avatar, name, time and plain-text content.
 * The constructor's type selects how the reply area is handled: 1 shows the number of nested
 * comments and 2 hides the area. Any other value leaves the area as the layout or a recycled row
 * had it. Views are cached in a NoteReplyHolder kept in the row tag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.NoteCommentBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 笔记回复列表
 */
public class NoteReplyAdapter extends BaseListAdapter {
    private byte type;
    private UserConfig session;
    private Context context;

    public NoteReplyAdapter(Context context, List<? extends Object> objects, byte type) {
        super(context, objects);
        this.type = type;
        session = UserConfig.getInstance(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteReplyHolder holder;
        if (convertView == null) {
            holder = new NoteReplyHolder();
            convertView = getInflater().inflate(R.layout.item_list_note_reply, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.content = (TextView) convertView.findViewById(R.id.tv_note_content);
            holder.sender = (TextView) convertView.findViewById(R.id.tv_note_sender);
            holder.time = (TextView) convertView.findViewById(R.id.tv_note_time);
            holder.replyCount = (TextView) convertView.findViewById(R.id.tv_note_reply);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_note_reply);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (NoteReplyHolder) convertView.getTag();
        }

        NoteCommentBean bean = (NoteCommentBean) getItems().get(position);
        // Getuserid is passed straight in as the id, and the avatar is requested at size 60 with
        // the session token.
        String url = UrlFactory.getInstance().getAvatarUrl(bean.getUserid(), 60, session.getUserToken());
        Glide.with(context).load(url).into(holder.avatar);
        // Html.fromHtml leaves an object replacement character wherever an image was, and that
        // character is swapped for a readable placeholder.
        holder.content.setText(Html.fromHtml(bean.getContent()).toString().trim().replace("\ufffc", "【图片】"));
        holder.sender.setText(bean.getUsername());
        holder.time.setText(DateUtils.formatChatTime(bean.getUpdated_time()));
        if (type == 1) {
            // A null or empty comment list shows " 0" and a list of 4 shows " 4", with the leading
            // space kept as part of the text.
            if (null != bean.getComment_list() && bean.getComment_list().size() != 0) {
                holder.replyCount.setText(" " + bean.getComment_list().size());
            } else {
                holder.replyCount.setText(" 0");
            }
        } else if (type == 2) {
            holder.replyLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so they are looked up only when the row is first inflated.
     */
    public class NoteReplyHolder {
        CircleImageView avatar;
        TextView content;
        TextView sender;
        TextView time;
        TextView replyCount;
        ImageView image;
        LinearLayout replyLayout;
    }
}
