/*
 * Lists cached courses, each row holding a course name, a direction icon and a nested ListView of
 * that course's downloaded sections, which AdapterDownloadCourseware draws. Every row's ViewHolder
 * is kept in a map by position, so toggle can find the row later, flip its nested list between
 * shown and hidden, record that in isShow and call notifyDataSetChanged, after which getView
 * redraws the row from that flag. Tapping a section whose status is 400 opens
 * ActivityPlayLocalVideo with its title and path. toggle needs getView to have run for that
 * position first.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.local.DownloadCourseBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.ui.activity.ActivityPlayLocalVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已缓存
 * 课程名
 */
public class AdapterDownloadCourseName extends AdapterBase {

    /**
     * Holder for each list position, filled by getView and read by toggle; entries stay for the
     * adapter's lifetime and are overwritten each time the same position is redrawn.
     */
    private HashMap<Integer, ViewHolder> mViewHolderHashMap = new HashMap<>();

    public AdapterDownloadCourseName(Context context, List<? extends Object> list) {
        super(context, list);
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        //获取ViewHolder
        if (mViewHolderHashMap.get(position) != null) {
            viewHolder = mViewHolderHashMap.get(position);
        }
        else {
            viewHolder = new ViewHolder();
        }
        // A fresh row is inflated on every call and the stored holder is pointed at its new views,
        // so isShow is the only holder value that carries over between redraws.
        convertView = getLayoutInflater().inflate(R.layout.item_course_download, parent, false);
        //---------------------------Direct Of Chapter---------------------------//
        viewHolder.ivDirect = (ImageView) convertView.findViewById(R.id.ivCommon);
        //---------------------------Name Of Chapter---------------------------//
        viewHolder.tvZhangName = (TextView) convertView.findViewById(R.id.tvCommon);
        //---------------------------ListView Of Jie---------------------------//
        viewHolder.mListView = (ListView) convertView.findViewById(R.id.listview);
        final DownloadCourseBean bean = (DownloadCourseBean) getItem(position);
        // A course with no sections gets the right-pointing icon and no nested adapter.
        if (bean.getList() == null || bean.getList().size() == 0) {
            viewHolder.ivDirect.setImageResource(R.drawable.icon_direct_right);
        }
        else {
            // isShow starts true, so a course with sections is drawn expanded the first time.
            if (viewHolder.isShow) {
                viewHolder.mListView.setVisibility(View.VISIBLE);
                viewHolder.mListView.setAdapter(new AdapterDownloadCourseware(getContext(), bean.getList()));
                // Passing 0, 0 gives unspecified measure specs, so the nested list sizes itself
                // without a limit from the parent.
                viewHolder.mListView.measure(0, 0);
                viewHolder.mListView.setOnItemClickListener(new OnJieClickListener(bean.getList()));
                viewHolder.ivDirect.setImageResource(R.drawable.icon_direct_down);
            }
        }
        viewHolder.tvZhangName.setText(bean.getCourseName());
        // Stored after binding so that toggle works on the views of this latest drawing.
        mViewHolderHashMap.put(position, viewHolder);
        return convertView;
    }

    /**
     * 查找课程在列表中的位置
     *
     * @param courseId 课程ID
     *
     * @return courseId所在列表中的position
     */
    public int notifyData(int courseId) {
        // Linear scan that returns the index of the first course with a matching id, or -1 when
        // none matches; e.g. ids 5, 9, 12 searched for 9 give 1.
        int pos = -1;
        for (int i = 0; i < getList().size(); i++) {
            DownloadCourseBean bean = (DownloadCourseBean) getList().get(i);
            if (bean.getCourseId() == courseId) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * 展开或收起章节列表
     *
     * @param position ListView的位置
     */
    public void toggle(int position) {
        // The holder stored by getView; the current visibility of its nested list decides which
        // way to toggle.
        ViewHolder mViewHolder = mViewHolderHashMap.get(position);
        // A course without sections is left unchanged in either direction.
        if (mViewHolder.mListView.getVisibility() == View.GONE) {
            if (((DownloadCourseBean) getItem(position)).getList() != null
                    && ((DownloadCourseBean) getItem(position)).getList().size() != 0) {
                mViewHolder.mListView.setVisibility(View.VISIBLE);
                mViewHolder.isShow = true;
                mViewHolder.ivDirect.setImageResource(R.drawable.icon_direct_down);
                // notifyDataSetChanged makes getView redraw the rows, and that redraw uses the new
                // isShow.
                notifyDataSetChanged();
            }
        }
        else if (mViewHolder.mListView.getVisibility() == View.VISIBLE) {
            if (((DownloadCourseBean) getItem(position)).getList() != null
                    && ((DownloadCourseBean) getItem(position)).getList().size() != 0) {
                mViewHolder.mListView.setVisibility(View.GONE);
                mViewHolder.isShow = false;
                mViewHolder.ivDirect.setImageResource(R.drawable.icon_direct_right);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 进入本地课程
     *
     * @param title 课程标题
     * @param path  本地文件路径
     */
    private void startPlay(String title, String path) {
        // The local file path and the title travel as extras under these two keys.
        Intent intent = new Intent(getContext(), ActivityPlayLocalVideo.class);
        intent.putExtra("intent_key_local_video_path", path);
        intent.putExtra("intent_key_local_video_title", title);
        getContext().startActivity(intent);
    }

    /**
     * 缓存章节品项
     */
    class ViewHolder {
        private ListView  mListView;
        private ImageView ivDirect;
        private TextView  tvZhangName;
        /**
         * Whether the section list should be expanded; true by default.
         */
        private boolean   isShow = true;
    }

    /**
     * 课程品项点击事件
     */
    private class OnJieClickListener implements AdapterView.OnItemClickListener {
        /**
         * Sections of one course, indexed by the click position in the nested list.
         */
        private ArrayList<DownloadInfoBean> mDownloadInfoBeans;

        public OnJieClickListener(ArrayList<DownloadInfoBean> downloadInfoBeans) {
            mDownloadInfoBeans = downloadInfoBeans;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only status 400 starts playback; a tap on a section with any other status does
            // nothing.
            DownloadInfoBean bean = mDownloadInfoBeans.get(position);
            // 400: 已下载完成
            if (bean.getStatus() == 400) {
                startPlay(bean.getSectionName(), bean.getPath());
            }
        }
    }
}
