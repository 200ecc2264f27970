/*
 * Renders group beans as list rows showing the name, introduction, member and fan counts, and a
 * group picture. Views are looked up once for each inflated row and cached in a GroupHolder kept
 * in the tag, so recycled rows only rebind their data.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.group.GroupBean;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class GroupAdapter extends BaseListAdapter
{
    private Context context;

    public GroupAdapter(Context context, List<? extends Object> objects)
    {
        super(context, objects);
        this.context = context;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        GroupHolder holder;
        if (convertView == null)
        {
            holder = new GroupHolder();
            convertView = getInflater().inflate(R.layout.item_list_group, parent, false);
            holder.name = (TextView)convertView.findViewById(R.id.tvGroupName);
            holder.fansCount = (TextView)convertView.findViewById(R.id.tvFansNum);
            holder.membersCount = (TextView)convertView.findViewById(R.id.tvMemberNum);
            holder.intro = (TextView)convertView.findViewById(R.id.tvIntro);
            holder.avatar = (ImageView)convertView.findViewById(R.id.ivAvatar);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupHolder) convertView.getTag();
        }

        GroupBean group = (GroupBean) getItems().get(position);
        // The picture size is 60 density-independent pixels converted to physical pixels: at
        // density 2.0 the URL asks for 120, and the int cast drops any fraction.
        String url = UrlFactory.getInstance().getGroupUrl(group.getId(), (int) (60 * ScreenUtils.getDensity()));
        // A placeholder shows while the picture loads, centerCrop fills the view, and dontAnimate
        // skips the transition when a recycled row gets a new picture.
        Glide.with(context).load(url).placeholder(R.drawable.iv_course_default).centerCrop().dontAnimate().into(holder.avatar);
        holder.intro.setText(group.getIntroduction());

        // The counts go through String.format into patterns from string resources, so each
        // resource must hold a format specifier that suits its count.
        String group_members_number = getContext().getResources().getString(R.string.text_group_members_number);
        holder.membersCount.setText(String.format(group_members_number, group.getMembersNum()));
        String group_fans_number = getContext().getResources().getString(R.string.text_group_fans_number);
        holder.fansCount.setText(String.format(group_fans_number, group.getFansNum()));
        holder.name.setText(group.getName());
        return convertView;
    }

    class GroupHolder
    {
        TextView name;
        TextView fansCount;
        TextView membersCount;
        TextView intro;
        ImageView avatar;
    }
}
