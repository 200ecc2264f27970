/*
 * Lists course notes with their author, preview text, chapter, and favourite, like and reply
 * counts, and routes taps back to the code that owns the list. Delete taps go to the
 * View.OnClickListener given to the constructor, which reads the row position from the delete
 * icon's tag. Favourite and like taps go to the NoteActionListener set through setListener, and
 * each carries the row position and the state the tap asks for. On a tap the adapter itself
 * changes no bean and no icon.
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
import cn.valmetia.bean.CourseNoteBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.DateUtils;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 笔记列表
 */
public class NoteAdapter extends BaseListAdapter {

    /**
     * Must be set before any favourite or like tap, because the click listeners call it with no
     * null check.
     */
    public NoteActionListener listener;
    /**
     * Shared delete handler that learns which row was tapped from the Integer position stored as
     * the icon's tag.
     */
    private View.OnClickListener clickListener;
    private Context context;

    public NoteAdapter(Context context, List<? extends Object> objects, View.OnClickListener listener) {
        super(context, objects);
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteHolder holder;
        if (convertView == null) {
            holder = new NoteHolder();
            convertView = getInflater().inflate(R.layout.item_list_note, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.sender = (TextView) convertView.findViewById(R.id.tv_note_sender);
            holder.time = (TextView) convertView.findViewById(R.id.tv_note_time);
            holder.content = (TextView) convertView.findViewById(R.id.tvContent);
            holder.favCount = (TextView) convertView.findViewById(R.id.tv_note_like);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.iv_note_like);
            holder.replyCount = (TextView) convertView.findViewById(R.id.tv_note_reply);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.iv_note_reply);
            holder.zanCount = (TextView) convertView.findViewById(R.id.tv_note_zan);
            holder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_note_zan);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.chapter = (TextView) convertView.findViewById(R.id.tvChapter);
            holder.favLayout = (LinearLayout) convertView.findViewById(R.id.layout_note_like);
            holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.layout_note_zan);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_note_reply);
            convertView.setTag(holder);
        } else {
            holder = (NoteHolder) convertView.getTag();
        }
        CourseNoteBean bean = (CourseNoteBean) getItems().get(position);
        holder.title.setText(bean.getTitle());
        // A null preview leaves the text empty. Otherwise the HTML is flattened to text, and each
        // object replacement character left for an image becomes a text placeholder.
        if (bean.getPreview() != null) {
            holder.content.setText(Html.fromHtml(bean.getPreview()).toString().trim().replace("\ufffc", "【图片】"));
        } else {
            holder.content.setText("");
        }
        // Userid is a string and must parse as a decimal integer, both here and in the ownership
        // check below.
        String url = UrlFactory.getInstance().getAvatarUrl(Integer.parseInt(bean.getUserid()), 100, UserConfig.getInstance(getContext()).getUserToken());
        Glide.with(context).load(url).into(holder.avatar);
        holder.sender.setText(bean.getUsername());
        holder.time.setText(DateUtils.formatRelativeTime(bean.getUpdated_time()));
        holder.favCount.setText(bean.getFavourite_num() + "");
        holder.zanCount.setText(bean.getLike_num() + "");
        holder.replyCount.setText(bean.getComment_num() + "");
        // A chapter number of 0 means no chapter and clears the label, while 3 shows as 第3章.
        if (bean.getChapter_num() != 0) {
            holder.chapter.setText("第" + bean.getChapter_num() + "章");
        } else {
            holder.chapter.setText("");
        }
        //是本人就可以删除
        if (UserConfig.getInstance(getContext()).getUserId() == (Integer.parseInt(bean.getUserid()))) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        if (bean.is_fav()) {
            holder.favIcon.setSelected(true);
        } else {
            holder.favIcon.setSelected(false);
        }
        if (bean.is_like()) {
            holder.zanIcon.setSelected(true);
        } else {
            holder.zanIcon.setSelected(false);
        }
        // Positions are stored as tags on every bind, so a recycled row reports its current
        // position and not the one it was inflated for.
        holder.deleteIcon.setTag(position);
        holder.zanLayout.setTag(position);
        holder.favLayout.setTag(position);
        holder.deleteIcon.setOnClickListener(clickListener);
        // Each listener captures the opposite of the icon's current selection, which is the state
        // the tap requests: a note already favourited passes false, and one not favourited passes
        // true.
        holder.favLayout.setOnClickListener(new FavClickListener(position, !holder.favIcon.isSelected()));
        holder.zanLayout.setOnClickListener(new ZanClickListener(position, !holder.zanIcon.isSelected()));
        return convertView;
    }

    public void setListener(NoteActionListener listener) {
        this.listener = listener;
    }

    class NoteHolder {
        CircleImageView avatar;
        TextView title;
        TextView sender;
        TextView content;
        TextView time;
        TextView favCount;
        ImageView favIcon;
        TextView replyCount;
        ImageView replyIcon;
        TextView zanCount;
        ImageView zanIcon;
        ImageView deleteIcon;
        TextView chapter;
        LinearLayout favLayout;
        LinearLayout zanLayout;
        LinearLayout replyLayout;
    }

    /**
     * Callbacks for like and favourite taps, where the boolean is the state being requested and
     * not the current one.
     */
    public interface NoteActionListener {
        void onZanClicked(int position, boolean hasZan);

        void onFavClicked(int position, boolean hasFav);
    }

    public class ZanClickListener implements View.OnClickListener {
        private int position;
        private boolean isZan;

        public ZanClickListener(int position, boolean isZan) {
            this.position = position;
            this.isZan = isZan;
        }

        @Override
        public void onClick(View v) {
            listener.onZanClicked(position, isZan);
        }
    }

    public class FavClickListener implements View.OnClickListener {

        private int position;
        private boolean isFav;

        public FavClickListener(int position, boolean isFav) {
            this.position = position;
            this.isFav = isFav;
        }

        @Override
        public void onClick(View v) {
            listener.onFavClicked(position, isFav);
        }
    }
}
