/*
 * Feeds a pinned-section list of downloads. Type-0 items are course headers that stay pinned at
 * the top while scrolling, and type-1 items are videos that show a title, a download state and, in
 * selection mode, a check box. Checked state is kept per video id in a static map shared by every
 * instance, not in the beans. The constructor replaces that map with an empty one and marks every
 * video in the list unchecked. Check-box clicks toggle the map entry, callers read it through
 * getCheckedStates, and setSelectionMode does not redraw, so the new mode shows only after the
 * next notifyDataSetChanged.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.local.DownloadInfoBean;

import com.hb.views.PinnedSectionListView;

import java.util.HashMap;
import java.util.List;

/**
 * @description :章节条目适配器
 *
 */
public class DownloadAdapter extends BaseListAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Off by default, so check boxes stay hidden until a caller turns selection mode on.
     */
    private boolean selectionMode = false;
    /**
     * The map is static, so constructing a second adapter discards the first adapter's selections.
     */
    private static HashMap<String, Boolean> checkedStates;

    public DownloadAdapter(Context context, List<? extends Object> list) {
        super(context, list);
        // The map has to exist before deselectAll writes to it.
        createCheckedStates();
        deselectAll();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadInfoBean bean = (DownloadInfoBean) getItem(position);
        ViewHolder viewHolder;

        // The layout is chosen from the bean's type, and getItemViewType returns that same type,
        // so a recycled view always carries the holder fields its type needs.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 类型 0 为课程标题，1 为下载条目
            switch (bean.getType()) {
                case 1:
                    convertView = this
                            .getInflater()
                            .inflate(R.layout.item_chapter_download_jie, parent,
                                    false);
                    viewHolder.contentView = (TextView) convertView
                            .findViewById(R.id.tvContent);
                    viewHolder.progressView = (TextView) convertView
                            .findViewById(R.id.tvProgress);
                    viewHolder.checkBox = (CheckBox) convertView
                            .findViewById(R.id.checkbox);
                    break;
                case 0:
                    convertView = this.getInflater().inflate(
                            R.layout.item_course_download, parent, false);
                    viewHolder.nameView = (TextView) convertView
                            .findViewById(R.id.tvCommon);
                    break;

            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (bean.getType()) {
            case 0:
                viewHolder.nameView.setText(bean.getCourseName());
                break;
            case 1:
                // A new listener on each bind ties the box to the video id this row now shows.
                viewHolder.checkBox.setOnClickListener(new VideoCheckListener(
                        bean.getVideoId()));

                if (selectionMode) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);

                    if (checkedStates.containsKey(bean.getVideoId())) {
                        if (checkedStates.get(bean.getVideoId())) {
                            viewHolder.checkBox.setChecked(true);
                        } else {
                            viewHolder.checkBox.setChecked(false);
                        }
                    } else {
                        // Ids not yet in the map are added as unchecked, because toggleChecked
                        // only flips keys that already exist.
                        checkedStates.put(bean.getVideoId(), false);
                        viewHolder.checkBox.setChecked(false);
                    }
                } else {
                    // Each video row drawn outside selection mode is reset to unchecked, so
                    // leaving the mode clears selections as the rows are drawn.
                    checkedStates.put(bean.getVideoId(), false);
                    viewHolder.checkBox.setVisibility(View.GONE);
                }

                viewHolder.contentView.setText(bean.getTitle());

                // Status codes map to string resources: 100 waiting, 200 downloading, 300 paused,
                // 400 downloaded and 500 error.
                switch (bean.getStatus()) {
                    case 100:
                        viewHolder.progressView.setText(getContext()
                                .getResources().getString(
                                        R.string.text_download_state_wait));
                        break;
                    case 200:
                        // At status 200 with progress 0 the start-download text is shown; once
                        // progress is above zero the bean's own progress text is used.
                        if (bean.getProgress() == 0) {
                            viewHolder.progressView
                                    .setText(getContext()
                                            .getResources()
                                            .getString(
                                                    R.string.text_download_state_start_download));
                        } else {
                            viewHolder.progressView.setText(bean
                                    .getProgressText());
                        }
                        break;
                    case 300:
                        viewHolder.progressView
                                .setText(getContext()
                                        .getResources()
                                        .getString(
                                                R.string.text_download_state_pause));
                        break;
                    case 400:
                        viewHolder
                                .progressView
                                .setText(getContext()
                                        .getResources()
                                        .getString(
                                                R.string.text_download_state_downloaded));
                        break;
                    case 500:
                        viewHolder.progressView.setText(getContext()
                                .getResources().getString(
                                        R.string.text_download_state_error));
                        break;

                }
                break;

        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 and 1, match the bean types; ListView needs every getItemViewType
        // result to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        DownloadInfoBean bean = (DownloadInfoBean) getItem(position);
        return bean.getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only course headers are pinned.
        return viewType == 0;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView contentView;
        private TextView progressView;
        private CheckBox checkBox;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public HashMap<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckedStates(HashMap<String, Boolean> checkedStates) {
        // Assigns the static field, so the change applies to every instance.
        DownloadAdapter.checkedStates = checkedStates;
    }

    public void deselectAll() {
        // Header rows are skipped, so only video ids get entries.
        for (int i = 0; i < getItems().size(); i++) {
            DownloadInfoBean downloadInfo = (DownloadInfoBean) getItems().get(i);
            if (downloadInfo.getType() == 1) {
                checkedStates.put(downloadInfo.getVideoId(),false);
            }
        }
    }

    /**
     * Writes true for every video in the list, drawn or not; the boxes themselves change only on
     * the next redraw.
     */
    public void selectAll() {
        for (int i = 0; i < getItems().size(); i++) {
            DownloadInfoBean downloadInfo = (DownloadInfoBean) getItems().get(i);
            if (downloadInfo.getType() == 1) {
                checkedStates.put(downloadInfo.getVideoId(), true);
            }
        }
    }

    public void removeCheckedState(String videoId) {
        checkedStates.remove(videoId);
    }

    public void toggleChecked(String videoId) {
        // Ids missing from the map are ignored; entries are created by deselectAll, selectAll or
        // getView.
        if (checkedStates.containsKey(videoId)) {
            if (checkedStates.get(videoId)) {
                checkedStates.put(videoId, false);
                setCheckedStates(checkedStates);
            } else {
                checkedStates.put(videoId, true);
                setCheckedStates(checkedStates);
            }
        }
    }

    public void createCheckedStates() {
        checkedStates = new HashMap<String, Boolean>();
    }

    private class VideoCheckListener implements View.OnClickListener {

        private String videoId;

        public VideoCheckListener(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onClick(View v) {
            // Only the map is updated here. The CheckBox has already flipped its own display on
            // click, so the two stay in step without a redraw.
            toggleChecked(videoId);
        }
    }

}
