/*
 * Binds one row per downloaded section of a course: its number and title, a text for its download
 * state, and a checkbox that shows only in multi-select mode. Rows are reused through a ViewHolder
 * kept in the view's tag, and every bind reads the checkMode flag set by setCheckMode.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.local.DownloadInfoBean;

import java.util.List;

/**
 * 已缓存
 * 课程
 */
public class AdapterDownloadCourseware extends AdapterBase {

    /**
     * Read on every bind; false hides every checkbox.
     */
    private boolean checkMode = false;

    public AdapterDownloadCourseware(Context context, List<? extends Object> list) {
        super(context, list);
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; otherwise the holder comes
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_chapter_download_jie, parent, false);
            viewHolder.tvJieName = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
            viewHolder.cbx = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder) convertView.getTag();
        // Hidden first and then shown in check mode, because a recycled row may carry either
        // state.
        viewHolder.cbx.setVisibility(View.GONE);
        if (checkMode) {
            viewHolder.cbx.setVisibility(View.VISIBLE);
        }
        DownloadInfoBean bean = (DownloadInfoBean) getItem(position);
        // E.g. number 3 and title Intro show as "3. Intro".
        viewHolder.tvJieName.setText(bean.getNumber() + ". " + bean.getTitle());
        // 下载状态: 100 等待, 200 开始, 300 暂停, 400 完成, 500 下载中
        switch (bean.getStatus()) {
            case 100:
                viewHolder.tvProgress.setText(getContext().getResources().getString(R.string.text_download_state_wait));
                break;

            case 200:
                viewHolder.tvProgress.setText(getContext().getResources().getString(R.string.text_download_state_start_download));
                break;

            case 300:
                viewHolder.tvProgress.setText(getContext().getResources().getString(R.string.text_download_state_pause));
                break;

            case 400:
                viewHolder.tvProgress.setText(getContext().getResources().getString(R.string.text_download_state_downloaded));
                break;

            case 500:
                viewHolder.tvProgress.setText(bean.getProgressText());
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * 多选模式操作UI
     *
     * @param checkMode 是否多选
     */
    public void setCheckMode(boolean checkMode) {
        // Only stores the flag; rows already on screen change when the list is redrawn, e.g. after
        // notifyDataSetChanged.
        this.checkMode = checkMode;
    }

    class ViewHolder {
        private TextView tvJieName;
        private TextView tvProgress;
        private CheckBox cbx;
    }
}
