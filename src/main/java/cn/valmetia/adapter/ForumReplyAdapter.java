/*
 * Displays replies in a question-and-answer list and lets the user like a reply. getView fills
 * each row from a ForumReplyBean, works out the like count from the comma-separated ups string,
 * and attaches a LikeClickListener to the like area. A click stores that row's icon and count in
 * the adapter's likeIcon and likeCount fields, then sends the request. LikeCallback later reads
 * those same fields to flip the icon and adjust the count, so the views it updates are those of
 * the most recent click. The constructor's type decides whether the nested reply count is shown or
 * the reply area is hidden.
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
import cn.valmetia.bean.ForumReplyBean;
import cn.valmetia.bean.NetworkResultBean;
import cn.valmetia.callback.NetworkCallback;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.NoticeApi;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.api.code.ErrorCodes;
import cn.valmetia.util.DateUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.ParamUtils;
import cn.valmetia.common.feedback.ToastUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 问答圈相关回复列表adapter
 */
public class ForumReplyAdapter extends BaseListAdapter {
    private String TAG=ForumReplyAdapter.class.getSimpleName();
    /**
     * A value of 1 shows each row's nested reply count and 2 hides the reply area; any other value
     * leaves that area as the layout or a recycled row left it.
     */
    private byte type;
    private UserConfig session;
    private Context context;
    /**
     * Set by the latest like click and read by LikeCallback when the response arrives.
     */
    private ImageView likeIcon;
    private TextView likeCount;

    public ForumReplyAdapter(Context context, List<? extends Object> objects,byte type)
    {
        super(context, objects);
        this.type=type;
        session = UserConfig.getInstance(context);
        this.context = context;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        ForumReplyHolder holder;
        if (convertView == null)
        {
            holder = new ForumReplyHolder();
            convertView = getInflater().inflate(R.layout.item_list_forum_reply, parent, false);
            holder.avatar=(CircleImageView)convertView.findViewById(R.id.ivAvatar);
            holder.content=(TextView)convertView.findViewById(R.id.tv_forum_content);
            holder.sender=(TextView)convertView.findViewById(R.id.tv_forum_sender);
            holder.time=(TextView)convertView.findViewById(R.id.tv_forum_time);
            holder.upCount=(TextView)convertView.findViewById(R.id.tv_forum_up);
            holder.replyCount=(TextView)convertView.findViewById(R.id.tv_forum_reply);
            holder.replyLayout=(LinearLayout)convertView.findViewById(R.id.layout_forum_reply);
            holder.zanLayout=(LinearLayout)convertView.findViewById(R.id.layout_forum_zan);
            holder.image=(ImageView)convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ForumReplyHolder) convertView.getTag();
        }

        final ForumReplyBean bean = (ForumReplyBean) getItems().get(position);
        // The user id must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; the avatar is requested at size 60 with the session token.
        String url = UrlFactory.getInstance().getAvatarUrl(Integer.parseInt(bean.getUserId()),60,session.getUserToken());
        Glide.with(context).load(url).into(holder.avatar);
        // A new listener is attached on each bind, so a recycled row's like area acts on the bean
        // it now shows and not the one it showed before.
        holder.zanLayout.setOnClickListener(new LikeClickListener(holder,bean));

        // The icon starts selected when the ups string contains the current user's id, as
        // CourseUtils.containsText judges it, and the callback later flips this selection.
        holder.image.setSelected(CourseUtils.containsText(bean.getUps(), UserConfig.getInstance(getContext()).getUserId() + ""));

        // Html.fromHtml turns the reply's HTML into plain text and leaves an object replacement
        // character wherever an image was; that character is swapped for a text placeholder.
        holder.content.setText(Html.fromHtml(bean.getContent()).toString().trim().replace("\ufffc","【图片】"));
        holder.sender.setText(bean.getUserName());
        //设置点赞和回复数量
        holder.time.setText(DateUtils.formatChatTime(bean.getUpdateAt()));
        String ups = bean.getUps();
        // Ups holds user ids separated by commas, so the count is the number of parts: "4,9,15"
        // gives " 3", and null or empty gives " 0". The leading space is why the callback trims
        // the text before parsing it.
        if(null!=ups&&ups.length()!=0){
            String[] upList=bean.getUps().split(",");
            holder.upCount.setText(" "+upList.length);
        }else {
            holder.upCount.setText(" 0");
        }
        if(type==1){
            if(null!=bean.getForumReplyList()&&bean.getForumReplyList().size()!=0){
                holder.replyCount.setText(" "+bean.getForumReplyList().size());
            }else {
                holder.replyCount.setText(" 0");
            }
        }
        else{
            if(type==2){
                holder.replyLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    public class ForumReplyHolder
    {
        CircleImageView avatar;
        TextView content;
        TextView sender;
        TextView time;
        TextView upCount;
        TextView replyCount;
        ImageView image;
        LinearLayout zanLayout;
        LinearLayout replyLayout;
    }

    class LikeClickListener implements View.OnClickListener{
        private ForumReplyHolder holder;
        private ImageView likeIcon;
        private TextView likeCount;
        private ForumReplyBean reply;
        public LikeClickListener(ForumReplyHolder holder,ForumReplyBean reply){
            this.holder=holder;
            this.likeIcon=holder.image;
            this.likeCount=holder.upCount;
            this.reply=reply;
        }
        @Override
        public void onClick(View v) {
            // These assignments must come before sendLike because the callback holds no view
            // references of its own and updates whatever the adapter fields point to.
            ForumReplyAdapter.this.likeIcon =likeIcon;
            ForumReplyAdapter.this.likeCount =likeCount;
            ForumReplyAdapter.this.sendLike(reply);
        }

    }

    /**
     * Sends a like request for the reply; the result toggles the last clicked icon and count.
     */
    private void sendLike(ForumReplyBean reply) {
        // The like request is sent through updateReply with the reply id as the "id" parameter;
        // the callback type 3 selects the like branch.
        NoticeApi.getInstance().updateReply(new LikeCallback((byte) 3),
                ParamUtils.copyStrings(new String[]{"id"}),
                ParamUtils.toStrings(Integer.valueOf(reply.getId())));
    }

    /**
     * Handles the like response. Only type 3 acts on the result, and the other callbacks are
     * empty.
     */
    private class LikeCallback extends NetworkCallback {

        private byte type;

        public LikeCallback(byte type) {
            this.type = type;
        }

        @Override
        public void onRequestEnd() {

        }

        @Override
        public void onSessionOutOfDate() {

        }

        @Override
        public void onResult(NetworkResultBean result) {
            switch (this.type) {
                case 3:
                    //点赞
                    if (result.getCode() == ErrorCodes.SUCCESS.intValue()) {
                        likeIcon.setSelected(!likeIcon.isSelected());
                        if (likeIcon.isSelected()) {
                            likeCount.setText((Integer.parseInt(likeCount.getText().toString().trim()) + 1) + "");
                        }else {
                            likeCount.setText((Integer.parseInt(likeCount.getText().toString().trim()) - 1) + "");
                        }
                        ToastUtils.showShortToast(result.getMessage());
                    } else {
                        ToastUtils.showShortToast(result.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestError(String msg) {

        }
    }
}
