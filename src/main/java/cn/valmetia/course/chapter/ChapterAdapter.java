/*
 * Renders a course outline as a pinned-section list of chapter (type 0), section (type 1) and unit
 * (type 2) rows, keeping selection and download state as flags on the CourseChapterBean items
 * themselves. getView inflates a layout per type once, caches its child views in a
 * ChapterViewHolder tag, and rebinds every call from the item's fields. selectPosition and
 * selectNextVideo rewrite the selected flags and redraw; selectNextVideo also reports its choice
 * to the ChapterSelectListener. The download button goes through DownloadClickListener, which
 * checks the Wi-Fi-only setting, may show a mobile-data dialog, then sets the downloading flag and
 * calls onDownloadRequested. setListener must be called before either listener path runs.
 */
package cn.valmetia.course.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.config.UserConfig;
import cn.valmetia.util.NetworkUtils;

import com.hb.views.PinnedSectionListView;

import java.util.List;

/**
 * 章节列表Adapter
 */
public class ChapterAdapter extends BaseListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private ChapterSelectListener listener;
    private UserConfig userConfig;
    /**
     * When false, every download tap ends in the cannot-download toast, after the network check
     * and any dialog.
     */
    private boolean downloadEnabled;

    /**
     * @param downloadEnabled 是否支持课件下载
     */
    public ChapterAdapter(Context context, List<? extends Object> dataList, boolean downloadEnabled) {
        super(context, dataList);
        userConfig = UserConfig.getInstance(context);
        this.downloadEnabled = downloadEnabled;
        // Kept in this class because the base class holds its context privately; the mobile-data
        // dialog is built from this field.
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every item must be a CourseChapterBean, or this cast throws.
        CourseChapterBean item = (CourseChapterBean) getItem(position);

        ChapterViewHolder viewHolder = null;

        // A recycled convertView already has the layout for this item's type, because
        // getItemViewType returns the same type the layout was chosen by, so its tag holds the
        // matching holder.
        if (convertView == null) {

            viewHolder = new ChapterViewHolder();

            // Only types 0, 1 and 2 inflate a layout, so bean types must stay in that range, which
            // also matches getViewTypeCount.
            switch (item.getType()) {
                case 0:
                    convertView = getInflater().inflate(R.layout.item_chapter_zhang, parent, false);
                    viewHolder.zhangTitle = (TextView) convertView.findViewById(R.id.tvCommon);
                    break;
                case 1:
                    convertView = getInflater().inflate(R.layout.item_chapter_jie, parent, false);
                    viewHolder.jieTitle = (TextView) convertView.findViewById(R.id.tvCommon);
                    break;
                case 2:
                    convertView = getInflater().inflate(R.layout.item_chapter_unit, parent, false);
                    viewHolder.unitTitle = (TextView) convertView.findViewById(R.id.tvContent);
                    viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download);
                    viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
                    viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_course_type);
                    viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
                    break;
            }

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so any look set for one item has to be
        // reset here for the next.
        switch (item.getType()) {
            case 0:
                viewHolder.zhangTitle.setText(item.getName());
                break;
            case 1:
                viewHolder.jieTitle.setText(item.getName());
                break;
            case 2:
                // Both branches set a color so a recycled row does not keep the previous item's
                // selected look.
                if (item.isSelected()) {
                    viewHolder.unitTitle.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    viewHolder.unitTitle.setTextColor(getContext().getResources().getColor(R.color.text_list_content_color));
                }

                // Hidden by default and shown only for video units, so a row recycled from a video
                // does not show the download area on an audio, PPT or PDF unit.
                viewHolder.contentLayout.setVisibility(View.GONE);

                switch (item.getResource_type()) {
                    // 1 音频，2视频，3 ppt，4 pdf文档
                    case 1:
                        viewHolder.typeIcon.setImageResource(R.drawable.icon_audio_read);
                        break;

                    case 2:
                        viewHolder.typeIcon.setImageResource(R.drawable.icon_video_read);
                        viewHolder.contentLayout.setVisibility(View.VISIBLE);

                        // The downloading flag set by a download tap switches the button to the
                        // downloaded image on the next rebind.
                        if (item.isDownloading()) {
                            viewHolder.downloadIcon.setImageResource(R.drawable.btn_ware_downloaded);
                        } else {
                            viewHolder.downloadIcon.setImageResource(R.drawable.btn_ware_download);
                        }

                        break;

                    case 3:
                        viewHolder.typeIcon.setImageResource(R.drawable.icon_ppt_read);
                        break;

                    case 4:
                        viewHolder.typeIcon.setImageResource(R.drawable.icon_pdf_read);
                        break;
                }

                // 0 未阅读 1 阅读中 2 已阅读
                switch (Integer.parseInt(item.getStatus())) {
                    // The status string must parse as an integer or parseInt throws; values other
                    // than 0, 1 or 2 leave whatever status icon the recycled row last showed.
                    case 0:
                        // 未开始
                        viewHolder.statusIcon.setImageResource(R.drawable.icon_circle_empty);
                        break;
                    case 1:
                        // 正在学习
                        viewHolder.statusIcon.setImageResource(R.drawable.icon_circle_half);
                        break;
                    case 2:
                        // 已学习
                        viewHolder.statusIcon.setImageResource(R.drawable.icon_circle_full);
                        break;
                }

                // A new listener is attached on each bind so a recycled icon acts on the item now
                // shown rather than the earlier one.
                if (viewHolder.downloadIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.downloadIcon.setOnClickListener(new DownloadClickListener(item));
                }

                if (item.getId() != 0) {// 当ID为0时说明该条数据无效
                    viewHolder.unitTitle.setText(item.getName());
                } else {
                    viewHolder.unitTitle.setText("数据不存在");
                }

                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, since ListView keeps a
        // separate recycle pool per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return ((CourseChapterBean) getItem(position)).getType();
    }

    /**
     * 类型0（章）的条目固定在列表顶部
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    public void setListener(ChapterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only unit rows are cleared, then the row at position is marked whatever its type, and the
     * list redraws.
     */
    public void selectPosition(int position) {
        clearSelection();
        markSelected(position);
        notifyDataSetChanged();
    }

    private void markSelected(int position) {
        ((CourseChapterBean) getItems().get(position)).setIsSelected(true);
    }

    private void clearSelection() {
        // Only unit rows (type 2) are reset; chapter and section rows keep their flag.
        for (int i = 0; i < getItems().size(); i++) {
            CourseChapterBean bean = (CourseChapterBean) getItems().get(i);
            if (bean.getType() == 2) {
                bean.setIsSelected(false);
            }
        }
    }

    /**
     * 选择下一个视频
     *
     * @param video 当前视频信息
     */
    public void selectNextVideo(CourseChapterBean video) {

        // Stays false when no later video is found, which triggers the toast below.
        boolean flag = false;

        clearSelection();

        // Turns true at the row whose ID equals the current video; from then on the first row with
        // a non-empty video ID is chosen. Example: rows with IDs 5 (current), 7 (no video ID) and
        // 9 (video ID set) select ID 9.
        boolean meetLastVideo = false;
        for (int i = 0; i < getItems().size(); i++) {
            CourseChapterBean bean = (CourseChapterBean) getItems().get(i);

            // If the current ID is not in the list, nothing is chosen, yet clearSelection has
            // already left no unit selected.
            if (bean.getId() == video.getId()) {
                meetLastVideo = true;
            } else if (meetLastVideo && !TextUtils.isEmpty(bean.getVideo_id())) {
                bean.setIsSelected(true);
                listener.onChapterSelected(bean);
                flag = true;
                break;
            }
        }

        // Redraws in both outcomes because clearSelection has already changed the flags.
        notifyDataSetChanged();

        if (!flag) {
            ToastUtils.showLongToast(getContext().getResources().getString(R.string.toast_no_video_available));
        }
    }

    private class DownloadClickListener implements android.view.View.OnClickListener {

        private CourseChapterBean item;

        public DownloadClickListener(CourseChapterBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            // Only the download icon gets this listener, so any other ID falls to the default
            // branch and does nothing.
            switch (v.getId()) {
                case R.id.iv_download:

                    // True when downloading may start now: always when the Wi-Fi-only setting is
                    // off, otherwise only while Wi-Fi is connected.
                    boolean b = false;
                    if (userConfig.isWifiDownloadVideo()) {
                        b = NetworkUtils.isWifiConnected();
                    } else {
                        b = true;
                    }

                    if (b) {// 允许下载
                        // An adapter built with downloads off, or an item without a video ID,
                        // stops here with a toast and no flag change.
                        if (!downloadEnabled || TextUtils.isEmpty(item.getVideo_id())) {
                            ToastUtils.showLongToast(getContext().getResources().getString(R.string.text_course_can_not_download));
                            return;
                        }
                        // The flag is set before the listener call and redraw so the icon turns to
                        // downloaded. The last argument joins the numbers with a dot, so chapter 3
                        // and section 2 give "3.2".
                        item.setIsDownloading(true);
                        listener.onDownloadRequested(item, item.getChapterName(), item.getChapterNumber() + "." + item.getSectionNumber());
                        notifyDataSetChanged();
                    } else {
                        // Reached when Wi-Fi-only is on but Wi-Fi is not connected; the continue
                        // button repeats the same checks and steps as the direct path, so the two
                        // must change together.
                        android.app.AlertDialog.Builder alerter = new android.app.AlertDialog.Builder(context);
                        alerter.setTitle("流量提醒");
                        alerter.setMessage("您正在使用移动网络下载视频，继续使用将会产生流量费用！");
                        alerter.setNegativeButton("停止下载",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(android.content.DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alerter.setPositiveButton("继续下载",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(android.content.DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        if (!downloadEnabled || TextUtils.isEmpty(item.getVideo_id())) {
                                            ToastUtils.showLongToast(getContext().getResources().getString(R.string.text_course_can_not_download));
                                            return;
                                        }
                                        item.setIsDownloading(true);
                                        listener.onDownloadRequested(item, item.getChapterName(), item.getChapterNumber() + "." + item.getSectionNumber());
                                        notifyDataSetChanged();
                                    }
                                });

                        alerter.show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the fields for the inflated row type are filled; the rest stay null, which is why
     * binding switches on the same type.
     */
    class ChapterViewHolder {

        private TextView zhangTitle;
        private TextView jieTitle;
        private TextView unitTitle;

        private ImageView downloadIcon;

        private ImageView statusIcon;
        private ImageView typeIcon;

        private LinearLayout contentLayout;
    }

    private Context context;

    /**
     * onChapterSelected is called here only by selectNextVideo; onDownloadRequested only from the
     * two download paths in DownloadClickListener.
     */
    public interface ChapterSelectListener {
        void onChapterSelected(CourseChapterBean chapter);

        // 请求下载课件，chapterName：章名，sectionNumber：章编号.节编号
        public void onDownloadRequested(CourseChapterBean selectedUnit, String chapterName, String sectionNumber);
    }
}
