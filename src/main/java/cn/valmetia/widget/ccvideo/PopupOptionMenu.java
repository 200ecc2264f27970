/*
 * Shows a dropdown list of text options in a PopupWindow below an anchor view and highlights one
 * selected row. The constructor builds the popup and the list once. addItems fills the labels that
 * the adapter reads, and setValues may move the starting highlight. A row tap sends its position
 * to the listener, records it as the selection and closes the popup. Items and values are matched
 * only by their position.
 */
package cn.valmetia.widget.ccvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 弹出式的选项菜单
 */
public class PopupOptionMenu implements AdapterView.OnItemClickListener {
    private PopupWindow popupWindow;
    private ListView listView;
    private Context context;
    /**
     * Row labels read by the adapter; addItems only appends, so calling it twice adds each label
     * again.
     */
    private ArrayList<String> items;
    /**
     * Read only by setValues to pick the starting selection; entries are appended and never
     * cleared.
     */
    private ArrayList<Integer> values;
    /** 当前选中的项目 */
    private int selectedIndex;
    private OnOptionSelectListener listener;

    /**
     * background is a drawable resource for the popup frame, and defaultSelected is the
     * highlighted row until setValues or a tap changes it.
     */
    public PopupOptionMenu(Context context, int background, int defaultSelected) {
        this.context = context;
        this.selectedIndex = defaultSelected;
        items = new ArrayList<String>();
        values = new ArrayList<Integer>();

        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundResource(background);

        listView = new ListView(context);
        listView.setPadding(0, (int) ScreenUtils.dpToPx(context, 3), 0, (int) ScreenUtils.dpToPx(context, 3));
        layout.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new OptionAdapter());
        listView.setOnItemClickListener(this);

        popupWindow = new PopupWindow(layout, context.getResources().getDimensionPixelSize(R.dimen.cc_popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int index, long arg3) {
        // The selection is recorded only when a listener is set; the popup closes in either case.
        if (listener != null) {
            listener.onOptionSelected(index);
            selectedIndex = index;
            listView.invalidate();
        }
        dismiss();
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    public void addItems(String[] strings) {
        for (String str : strings) {
            items.add(str);
        }
    }

    /**
     * After appending, the first stored value equal to 10 becomes the selected row, e.g. values
     * {5, 10, 15} select index 1; with no 10 the selection stays unchanged.
     */
    public void setValues(Integer[] vArray) {
        for (Integer i : vArray) {
            values.add(i);
        }
        for (int i = 0; i < values.size(); i++) {
            int num = values.get(i);
            if (num == 10) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Focus and outside touch are enabled after showing, and update() applies them to the visible
     * window; the vertical offset comes from a dimension resource.
     */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, context.getResources().getDimensionPixelSize(R.dimen.cc_popmenu_yoff));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 选项选中监听器
     */
    public interface OnOptionSelectListener {
        void onOptionSelected(int index);
    }

    private final class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A new row is built on every call, so its highlight always matches selectedIndex at
            // the moment it is bound.
            RelativeLayout layout = new RelativeLayout(context);
            TextView tView = new TextView(context);
            tView.setTextSize(16);
            tView.setText(items.get(position));
            tView.setTextColor(Color.WHITE);
            tView.setTag(position);
            if (selectedIndex == position) {
                layout.setBackgroundColor(0x8033B5E5);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(tView, params);
            // Each row is at least 26dp tall, converted to pixels for this screen.
            layout.setMinimumHeight((int) ScreenUtils.dpToPx(context, 26));
            return layout;
        }
    }
}
