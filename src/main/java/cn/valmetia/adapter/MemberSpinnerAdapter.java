/*
 * Shows the user name of each GroupMemberBean in a spinner row, one row per list element and in
 * list order. The row's TextView is looked up once on inflation and kept in a holder tagged on the
 * view, so recycled rows only need setText.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.group.GroupMemberBean;

import java.util.List;

public class MemberSpinnerAdapter extends BaseListAdapter {
    public MemberSpinnerAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberSpinnerHolder holder;
        if (convertView == null) {
            holder = new MemberSpinnerHolder();
            convertView = getInflater().inflate(R.layout.item_spinner_member, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (MemberSpinnerHolder) convertView.getTag();
        }
        // Elements must be GroupMemberBean instances. The name is written on every call, so a
        // reused row is fully overwritten.
        GroupMemberBean memberBean = (GroupMemberBean) getItems().get(position);
        holder.nameView.setText(memberBean.getUserName());
        return convertView;
    }


    class MemberSpinnerHolder {
        TextView nameView;
    }
}
