/*
 * Renders each ZhangJieInfoBean item as a single title line in a spinner-style row, reusing
 * recycled rows through a holder kept in the view's tag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.ZhangJieInfoBean;

import java.util.List;

public class ChapterInfoAdapter extends BaseListAdapter {
    public ChapterInfoAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the recycle check, and the cast requires every list element
        // to be a ZhangJieInfoBean.
        ZhangJieInfoBean item = (ZhangJieInfoBean) getItem(position);
        ChapterInfoHolder holder;
        if (convertView == null) {
            holder = new ChapterInfoHolder();
            convertView = getInflater().inflate(R.layout.spinner_zhangjie_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_zhangjie_name);
            convertView.setTag(holder);
        } else {
            holder = (ChapterInfoHolder) convertView.getTag();
        }
        // Set on every call, new or recycled, so a reused row never keeps a previous item's title.
        holder.nameView.setText(item.getTitle());
        return convertView;
    }

    class ChapterInfoHolder {
        private TextView nameView;
    }
}
