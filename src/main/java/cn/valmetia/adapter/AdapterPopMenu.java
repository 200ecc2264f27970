/*
 * Binds popup menu rows, each showing a PopmenuBean's icon resource and title, and reuses row
 * views through a ViewHolder kept in the tag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.PopmenuBean;

import java.util.List;

public class AdapterPopMenu extends AdapterBase {

    public AdapterPopMenu(Context context, List<? extends Object> list) {
        super(context, list);
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen once per row view; a recycled view brings its holder
        // in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_popmenu, parent, false);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvCommon);
            viewHolder.ivContent = (ImageView) convertView.findViewById(R.id.ivCommon);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder) convertView.getTag();
        PopmenuBean bean = (PopmenuBean) getItem(position);
        // getIconId is passed as a drawable resource id.
        viewHolder.ivContent.setImageResource(bean.getIconId());
        viewHolder.tvContent.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        ImageView ivContent;
        TextView tvContent;
    }
}
