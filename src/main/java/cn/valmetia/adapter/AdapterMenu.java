/*
 * Binds menu rows with an icon and a text and marks one position as selected through the icon's
 * selected state; setSelectedPosition moves that mark and redraws the list.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.MenuItemBean;

import java.util.List;

public class AdapterMenu extends AdapterBase {
    /**
     * Index of the selected row; a value outside the list selects no row.
     */
    private int mPos = 0;

    public AdapterMenu(Context context, List<? extends Object> list, int pos) {
        super(context, list);
        mPos = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = getLayoutInflater().inflate(R.layout.item_menu, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvCommon);
            holder.ivTitle = (ImageView) convertView.findViewById(R.id.ivCommon);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        // Cleared before binding because a recycled row may have been the selected one.
        holder.ivTitle.setSelected(false);
        final MenuItemBean menu = (MenuItemBean) getItem(position);
        holder.ivTitle.setImageResource(menu.getMenuImage());
        if (mPos == position) {
            holder.ivTitle.setSelected(true);
        }
        holder.tvTitle.setText(menu.getMenuText());
        return convertView;
    }

    public void setSelectedPosition(int position) {
        mPos = position;
        // Redraws so the old row loses the selected state and the new row gains it.
        notifyDataSetChanged();
    }

    class Holder {
        private ImageView ivTitle;
        private TextView tvTitle;
    }
}
