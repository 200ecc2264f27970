/*
 * Binds join requests to list rows. Each row shows the applicant's avatar, name, reason and time,
 * then either a result label or the agree and disagree buttons, chosen by the request status.
 * getView inflates a row and caches its views in an ApplyMemberViewHolder once, then reuses them
 * when a row is recycled. Button taps go through ApplyMemberClickListener, which hands the bound
 * ApplyMemberBean to the ApplyMemberActionListener registered with setActionListener, so that
 * listener must be set before a pending row's button is tapped.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.group.ApplyMemberBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ApplyMemberAdapter extends BaseListAdapter {

    /**
     * Receives agree and disagree taps for every row; it stays null until setActionListener is
     * called, and a tap before then throws NullPointerException in onClick.
     */
    private ApplyMemberActionListener actionListener;
    /**
     * Kept only to supply the current user token when avatar URLs are built.
     */
    private UserConfig userSession;
    private Context context;

    public ApplyMemberAdapter(Context context, List<? extends Object> items) {
        super(context, items);
        userSession = UserConfig.getInstance(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApplyMemberViewHolder applyMemberViewHolder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once and stored as the tag; later binds read them back from the tag
        // instead of searching the tree again.
        if (convertView == null) {
            applyMemberViewHolder = new ApplyMemberViewHolder();
            convertView = getInflater().inflate(R.layout.item_list_apply_member, parent, false);
            applyMemberViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);
            applyMemberViewHolder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.layout_agree);
            applyMemberViewHolder.stateLayout = (LinearLayout) convertView.findViewById(R.id.layout_state);
            applyMemberViewHolder.nameView = (TextView) convertView.findViewById(R.id.tvApplyName);
            applyMemberViewHolder.reasonView = (TextView) convertView.findViewById(R.id.tvApplyReason);
            applyMemberViewHolder.timeView = (TextView) convertView.findViewById(R.id.tvApplyTime);
            applyMemberViewHolder.agreeButton = (TextView) convertView.findViewById(R.id.btnAgree);
            applyMemberViewHolder.disagreeButton = (TextView) convertView.findViewById(R.id.btnDisagree);
            applyMemberViewHolder.stateView = (TextView) convertView.findViewById(R.id.tvState);
            convertView.setTag(applyMemberViewHolder);
        } else {
            applyMemberViewHolder = (ApplyMemberViewHolder) convertView.getTag();
        }

        // Items must be ApplyMemberBean instances; any other type fails this cast.
        ApplyMemberBean applyMember = (ApplyMemberBean) getItems().get(position);

        // The avatar URL is built from the applicant's user id, a size of 60 and the session
        // token, and Glide loads it into the cached image view.
        String url = UrlFactory.getInstance().getAvatarUrl(applyMember.getUserId(), 60, userSession.getUserToken());
        Glide.with(context).load(url).into(applyMemberViewHolder.avatarView);
        // Each string resource is a format pattern; String.format inserts the applicant's name,
        // reason or formatted apply time into it.
        String applyName = this.getContext().getResources().getString(R.string.text_group_apply_name);
        applyMemberViewHolder.nameView.setText(String.format(applyName, applyMember.getUserName()));
        String applyReason = this.getContext().getResources().getString(R.string.text_group_apply_reason);
        applyMemberViewHolder.reasonView.setText(String.format(applyReason, applyMember.getReason()));
        String applyTime = this.getContext().getResources().getString(R.string.text_group_apply_time);
        applyMemberViewHolder.timeView.setText(String.format(applyTime, DateUtils.formatChatTime(applyMember.getApplyTime())));

        // Status 1 and status 0 both hide the buttons and show a fixed result text in its own
        // color, while status 2 hides the result and shows the buttons for a request still waiting
        // for a decision.
        if(applyMember.getStatus() == 1){
            applyMemberViewHolder.stateLayout.setVisibility(View.VISIBLE);
            applyMemberViewHolder.agreeLayout.setVisibility(View.GONE);
            applyMemberViewHolder.stateView.setText("已同意");
            applyMemberViewHolder.stateView.setTextColor(getContext().getResources().getColor(R.color.course_starting_color));
        }else if(applyMember.getStatus() == 0){
            applyMemberViewHolder.stateLayout.setVisibility(View.VISIBLE);
            applyMemberViewHolder.agreeLayout.setVisibility(View.GONE);
            applyMemberViewHolder.stateView.setText("已拒绝");
            applyMemberViewHolder.stateView.setTextColor(getContext().getResources().getColor(R.color.course_end_color));
        }else if(applyMember.getStatus() == 2){
            applyMemberViewHolder.stateLayout.setVisibility(View.GONE);
            applyMemberViewHolder.agreeLayout.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind, so a recycled row never keeps the member
            // from the position it showed before.
            applyMemberViewHolder.agreeButton.setOnClickListener(new ApplyMemberClickListener(applyMember));
            applyMemberViewHolder.disagreeButton.setOnClickListener(new ApplyMemberClickListener(applyMember));
        }

        return convertView;
    }

    public void setActionListener(ApplyMemberActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Holds one row's looked-up views and is stored as that row's tag.
     */
    class ApplyMemberViewHolder {
        ImageView avatarView;
        LinearLayout agreeLayout;
        LinearLayout stateLayout;
        TextView nameView;
        TextView reasonView;
        TextView timeView;
        TextView agreeButton;
        TextView disagreeButton;
        TextView stateView;
    }

    /**
     * Routes a tap by the clicked view's id to onAgree or onDisagree with the member captured at
     * bind time; taps from any other id are ignored.
     */
    private class ApplyMemberClickListener implements View.OnClickListener {

        private ApplyMemberBean member;

        public ApplyMemberClickListener(ApplyMemberBean member) {
            this.member = member;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnAgree:
                    actionListener.onAgree(member);
                    break;

                case R.id.btnDisagree:
                    actionListener.onDisagree(member);
                    break;

                default:

                    break;
            }
        }

    }

    /**
     * Implemented by the host screen to act on a request once the user decides.
     */
    public interface ApplyMemberActionListener {
        void onAgree(ApplyMemberBean applyMember);
        void onDisagree(ApplyMemberBean applyMember);
    }
}
