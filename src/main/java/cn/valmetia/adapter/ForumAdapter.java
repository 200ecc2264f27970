/*
 * Binds forum post rows: avatar, title, a plain-text preview of the HTML content, sender, a
 * chat-style time and the reply count. UrlFactory builds the avatar URL from the poster's user id,
 * size 100 and the signed-in user's token, and Glide loads it into a circular image view.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.ForumBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ForumAdapter extends BaseListAdapter {

	private UserConfig userManager;
	private Context context;

	public ForumAdapter(Context context, List<? extends Object> list) {
		super(context, list);
		userManager = UserConfig.getInstance(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_list_forum,
					parent, false);
			viewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.ivAvatar);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_forum_title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_forum_content);
			viewHolder.senderView = (TextView) convertView
					.findViewById(R.id.tv_forum_sender);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_forum_time);
			viewHolder.replyView = (TextView) convertView
					.findViewById(R.id.tv_forum_reply);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reads from getItems() directly, so position must lie inside that list.
		ForumBean bean = (ForumBean) getItems().get(position);

		String avatarUrl = UrlFactory.getInstance().getAvatarUrl(
				bean.getUserId(), 100, userManager.getUserToken());
		Glide.with(context).load(avatarUrl).into(viewHolder.avatar);
		viewHolder.titleView.setText(bean.getTitle());
		// Html.fromHtml strips the markup to plain text, which is then trimmed before the swap.
		// Null content sets empty text, so a recycled row never keeps the previous post's preview.
		if (bean.getContent() != null) {
			// 内嵌对象占位符替换为文字提示
			viewHolder.contentView.setText(Html.fromHtml(bean.getContent())
					.toString().trim().replace("\uFFFC", "【图片】"));
		} else {
			viewHolder.contentView.setText("");
		}
		viewHolder.senderView.setText(bean.getUserName());
		// DateUtils.formatChatTime receives the post's update time as the bean holds it.
		viewHolder.timeView.setText(DateUtils.formatChatTime(bean
				.getUpdateAt()));
		// Example: a post with 5 replies shows "回复 5".
		viewHolder.replyView.setText("回复 " + bean.getReplyCount());

		return convertView;
	}

	class ViewHolder {
		CircleImageView avatar;
		TextView titleView;
		TextView contentView;
		TextView senderView;
		TextView timeView;
		TextView replyView;
	}
}
