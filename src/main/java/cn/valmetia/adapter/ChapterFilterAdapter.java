/*
 * Shows a chapter picker list that keeps only entries whose type is 1, with a placeholder prompt
 * entry in front. The constructor hands the raw list to the base class, and then filterChapters
 * replaces it with the filtered copy, so every later getView reads the filtered list. Position 0
 * is always the placeholder, which has only its name set.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseChapterBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterFilterAdapter extends BaseListAdapter {
    public ChapterFilterAdapter(Context context, List<?> items) {
        super(context, items);
        // Must run after super, since filterChapters reads the list through getItems() and writes
        // the result back with setItems.
        filterChapters();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterFilterHolder holder;
        if (convertView == null) {
            holder = new ChapterFilterHolder();
            convertView = getInflater().inflate(R.layout.item_spinner_type, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ChapterFilterHolder) convertView.getTag();
        }
        CourseChapterBean chapterBean = (CourseChapterBean) getItems().get(position);
        holder.nameView.setText(chapterBean.getName());
        return convertView;
    }

    /**
     * 只保留 type 为 1 的节，并在首位加入提示项
     */
    private void filterChapters() {
        // The list getItems() returns must be an ArrayList, or this cast fails with
        // ClassCastException.
        ArrayList<CourseChapterBean> sourceChapters = (ArrayList<CourseChapterBean>) getItems();
        ArrayList<CourseChapterBean> filterChapters = new ArrayList<>();
        // Added before the loop. A source with types [2, 1, 1] gives [prompt, first type-1, second
        // type-1] in source order, and a source with no type-1 entries still yields the single
        // prompt row.
        filterChapters.add(createDefaultChapter());
        for (CourseChapterBean chapterBean: sourceChapters
             ) {
            if (chapterBean.getType() == 1) {
                filterChapters.add(chapterBean);
            }
        }

        setItems(filterChapters);
    }

    private CourseChapterBean createDefaultChapter() {
        CourseChapterBean defaultChapter = new CourseChapterBean();
        defaultChapter.setName("请选择节");
        return defaultChapter;
    }

    class ChapterFilterHolder {
        TextView nameView;
    }
}
