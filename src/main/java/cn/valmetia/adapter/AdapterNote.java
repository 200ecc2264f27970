/*
 * Binds note rows: author name, like count, note title and a round avatar. ProtocolPicture builds
 * the avatar URL from the author's user id, the number 60 and the current user's token from
 * UserConfigManager, and Universal Image Loader then loads it with options built once in the
 * constructor.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.NoteBean;
import cn.valmetia.config.UserConfigManager;
import cn.valmetia.interf.business.LoadingListener;
import cn.valmetia.protocol.ProtocolPicture;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterNote extends AdapterBase {
    /**
     * Memory and disk caching, EXIF orientation, exact scaling, RGB_565 bitmaps and a 100 ms
     * fade-in, shared by every row.
     */
    private DisplayImageOptions options;

    public AdapterNote(Context context, List<? extends Object> list) {
        super(context, list);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = getLayoutInflater().inflate(R.layout.item_list_note, parent, false);
            holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvLikeNum = (TextView) convertView.findViewById(R.id.tv_like);
            holder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        // Read straight from the backing list by index, so position must lie within its size.
        NoteBean noteBean = (NoteBean) getList().get(position);
        holder.tvTeacherName.setText(noteBean.getUsername());
        // The empty-string prefix makes setText take the count as text and not as a resource id.
        holder.tvLikeNum.setText("" + noteBean.getLike_num());
        holder.tvContent.setText(noteBean.getTitle());
        // The token is fetched again on every row bind.
        String picUrl = ProtocolPicture.getInstance().getAvatarPic(noteBean.getUserid(), 60, UserConfigManager.getInstance(getContext()).getUserToken());
        // The image loads asynchronously, and LoadingListener receives the loader's callbacks.
        ImageLoader.getInstance().displayImage(picUrl, holder.ivAvatar, options, new LoadingListener(getContext()));
        // Every row gets the same like icon.
        holder.ivLike.setImageResource(R.drawable.iv_like);
        return convertView;
    }

    class Holder {
        private CircleImageView ivAvatar;
        private ImageView ivLike;
        private TextView tvTeacherName;
        private TextView tvContent;
        private TextView tvLikeNum;
    }
}
