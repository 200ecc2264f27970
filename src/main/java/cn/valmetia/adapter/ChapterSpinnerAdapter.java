/*
 * Shows each CourseChapterBean's name in a one-line spinner row, unfiltered and in list order. A
 * row view is inflated only when none is offered for reuse, and its TextView is cached in a holder
 * set as the view's tag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseChapterBean;

import java.util.List;

public class ChapterSpinnerAdapter extends BaseListAdapter {
    public ChapterSpinnerAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterSpinnerHolder holder;
        if (convertView == null) {
            holder = new ChapterSpinnerHolder();
            convertView = getInflater().inflate(R.layout.item_spinner_type, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ChapterSpinnerHolder) convertView.getTag();
        }
        // Every element of the list must be a CourseChapterBean; unlike the filtering chapter
        // adapter, no placeholder row is added here.
        CourseChapterBean chapterBean = (CourseChapterBean)getItems().get(position);
        holder.nameView.setText(chapterBean.getName());
        return convertView;
    }


    class ChapterSpinnerHolder {
        TextView nameView;
    }
}
