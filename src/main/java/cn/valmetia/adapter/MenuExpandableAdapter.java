/*
 * Drives an expandable menu in which each group title has exactly one child row showing that
 * title's labels in a grid backed by a SecondLabelAdapter. Titles come from groupTitles and each
 * title's labels from childrenMap, so a title with no map entry makes getChild and getChildView
 * fail. Views are inflated anew on every call, and convertView is never reused. A cell tap goes
 * through MenuGridItemClickListener to the OnMenuItemClickListener set with setItemClickListener,
 * passing the label, its index and the view.
 */
package cn.valmetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.SecondLabelsBean;
import cn.valmetia.widget.MyGridView;

import java.util.List;
import java.util.Map;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {

    private List<SecondLabelsBean> secondLabels;
    private List<String> groupTitles;
    private Map<String, List<SecondLabelsBean>> childrenMap;
    private Context context;
    private MyGridView gridView;
    /**
     * Like gridView and secondLabels, this is replaced on each getChildView call, so it refers
     * only to the group bound most recently.
     */
    private SecondLabelAdapter gridAdapter;
    private OnMenuItemClickListener itemClickListener;

    public MenuExpandableAdapter(Context context, List<String> groupTitles, Map<String, List<SecondLabelsBean>> childrenMap) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childrenMap = childrenMap;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, holding the group's whole grid.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = groupTitles.get(groupPosition);
        // With one child per group, childPosition is 0 and this returns the group's first label.
        return childrenMap.get(key).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are positions, so they hold only while the titles and the map stay unchanged.
        return true;
    }

    // group方法列表
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // 获取组的标题对象
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.item_menu_setting_layout, null);
        TextView title = (TextView) relativeLayout.findViewById(R.id.group_title);
        // setTextSize with a bare float uses scaled pixels, so every group title is 16sp whatever
        // the layout XML says.
        title.setTextSize(16);
        ImageView arrow = (ImageView) relativeLayout.findViewById(R.id.group_arrow);
        title.setText(groupTitles.get(groupPosition));
        // The arrow image follows the expanded state the list passes in.
        if (isExpanded) {
            arrow.setImageResource(R.drawable.group_down);
        } else {
            arrow.setImageResource(R.drawable.group_up);
        }
        return relativeLayout;
    }

    // child方法列表
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = (RelativeLayout) RelativeLayout.inflate(context, R.layout.right_item_child_layout, null);
        gridView = (MyGridView)view.findViewById(R.id.gridview);
        String key = groupTitles.get(groupPosition);
        secondLabels = childrenMap.get(key);
        // Each bind builds its own adapter and listener over this group's list, so taps use the
        // right labels even though the shared fields move on.
        gridAdapter = new SecondLabelAdapter(context, secondLabels);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new MenuGridItemClickListener(secondLabels));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 适配器要设置可点击监听器
    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(SecondLabelsBean secondLabelsBean, int position, View view);
    }

    /**
     * Holds the list of one group so a grid position can be turned back into a label.
     */
    private class MenuGridItemClickListener implements AdapterView.OnItemClickListener {

        List<SecondLabelsBean> labels;

        public MenuGridItemClickListener(List<SecondLabelsBean> labels) {
            this.labels = labels;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SecondLabelsBean secondLabelsBean = labels.get(position);
            // The position is the index within this group's list, so the third cell of any group
            // passes 2, not an index across groups.
            itemClickListener.onMenuItemClick(secondLabelsBean, position, view);
        }
    }
}
