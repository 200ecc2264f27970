/*
 * Drives an expandable list of label categories, where each group title has exactly one child row
 * holding a grid of all that title's second-level labels. Titles come from groupTitles and each
 * title's labels from childrenMap, so every title needs a map entry or getChild and getChildView
 * fail. Group and child views are inflated fresh on every call, and convertView is never reused.
 * Taps on a grid cell go through LabelGridItemClickListener to the OnLabelClickListener set with
 * setItemClickListener, which must be set before any tap.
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

public class LabelExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Overwritten by every getChildView call, so it holds the labels of the group bound last, not
     * of any particular group.
     */
    private List<SecondLabelsBean> secondLabels;
    private List<String> groupTitles;
    private Map<String, List<SecondLabelsBean>> childrenMap;
    private Context context;
    private MyGridView gridView;
    private OnLabelClickListener itemClickListener;

    public LabelExpandableAdapter(Context context, List<String> groupTitles, Map<String, List<SecondLabelsBean>> childrenMap) {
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
        // Each group has exactly one child: its whole label set is shown as a single grid row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = groupTitles.get(groupPosition);
        // Because a group has one child, childPosition is 0 here, and this returns the group's
        // first label.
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
        // IDs are plain positions, so they stay stable only while groupTitles and childrenMap do
        // not change.
        return true;
    }

    // group方法列表
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // 获取组的标题对象
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.item_gridview_group_layout, null);
        TextView title = (TextView) relativeLayout.findViewById(R.id.group_title);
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
        View view = (RelativeLayout) RelativeLayout.inflate(context, R.layout.item_grid_child_layout, null);
        gridView = (MyGridView) view.findViewById(R.id.gridview);
        String key = groupTitles.get(groupPosition);
        secondLabels = childrenMap.get(key);
        // A new grid adapter and click listener are made on each bind, each holding this group's
        // own list, so taps resolve against the right group even though the fields are shared.
        gridView.setAdapter(new CourseTypeAdapter2(context, secondLabels));
        gridView.setOnItemClickListener(new LabelGridItemClickListener(secondLabels));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 适配器要设置可点击监听器
    public void setItemClickListener(OnLabelClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(SecondLabelsBean secondLabelsBean, View view);
    }

    /**
     * Maps a grid position back to the label in the list captured for its group and forwards that
     * label with the tapped cell view.
     */
    private class LabelGridItemClickListener implements AdapterView.OnItemClickListener {

        List<SecondLabelsBean> labels;

        public LabelGridItemClickListener(List<SecondLabelsBean> labels) {
            this.labels = labels;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SecondLabelsBean secondLabelsBean = labels.get(position);
            itemClickListener.onLabelClick(secondLabelsBean, view);
        }
    }
}
