/*
 * Lists each course that has download records, with its count of finished and total videos, above
 * a storage usage bar, and deletes whole courses. refreshView rebuilds the list from the DAO's
 * course ids, redraws the bar, switches between list and empty view, and tells the host through
 * CourseListCallback whether anything is listed. Tapping a course opens ActivityCourseDownload for
 * it with the offline flag set to 1. A long press asks to delete that course, and confirmDeleteAll
 * asks to delete all of them; deleting removes DB rows and files and cancels unfinished tasks.
 * While the page is active, a receiver rebuilds the list whenever a download reports state 400.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.DownloadCourseAdapter;
import cn.valmetia.bean.local.DownloadCourseInfoBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.download.DownloadManager;
import cn.valmetia.ui.activity.ActivityCourseDownload;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.FileUtils;
import cn.valmetia.util.SystemUtils;
import cn.valmetia.common.feedback.DialogUtils;
import cn.valmetia.widget.JxEmptyView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentDownloadCourseList extends FragmentBase {
    private ListView courseListView;
    private ProgressBar progressBar;
    private TextView progressText;
    private LinearLayout contentLayout;
    /**
     * Keeps the last non-null result of findAllCourseIds, so a null result reuses the previous
     * ids.
     */
    private ArrayList<Integer> courseIds;
    private DownloadInfoDao downloadDao;
    private ArrayList<DownloadCourseInfoBean> courseList;
    private JxEmptyView emptyView;
    /**
     * A scratch field that collectCourses fills once per course before adding it to courseList.
     */
    private DownloadCourseInfoBean currentCourse;
    private DownloadManager taskManager;
    private DownloadCourseAdapter adapter;
    private CourseListCallback callback;
    private CourseListStateReceiver receiver;

    public static FragmentDownloadCourseList newInstance() {
        return new FragmentDownloadCourseList();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEmpty:
                // Only the empty view's button is handled; it asks the host to lead the user to
                // download something.
                callback.onEmptyButtonClick();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the activity implements CourseListCallback, and the failure is
            // rethrown with a message.
            callback = (CourseListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement DownloadCallback.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_course_list;
    }

    @Override
    public void initData() {
        taskManager = DownloadManager.getInstance(context);
        downloadDao = DownloadInfoDao.getInstance(context);
        courseIds = new ArrayList<>();
        courseList = new ArrayList<>();
        receiver = new CourseListStateReceiver();
    }

    @Override
    public void initView() {
        courseListView = (ListView) contentView.findViewById(R.id.listview);
        progressText = (TextView) contentView.findViewById(R.id.tvProgress);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
        emptyView = (JxEmptyView) contentView.findViewById(R.id.jxEmptyView);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_content);
        // The empty view shows only its button, which initListener wires to onViewClick.
        emptyView.setTextVisiable(false);
        emptyView.setButtonVisiable(true);
        emptyView.setButtonText("点击去下载");
    }

    @Override
    public void initListener() {
        courseListView.setOnItemLongClickListener(itemLongClickListener);
        emptyView.setOnEmptyClickListener(this);
    }

    @Override
    public void initAdapter() {
        adapter = new DownloadCourseAdapter(context, courseList);
        courseListView.setAdapter(adapter);
        // Only the first click in each two-second window opens a course, so a double tap does not
        // start the activity twice.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(courseListView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        DownloadInfoBean bean = courseList.get(position);
                        Intent intent = new Intent(context, ActivityCourseDownload.class);
                        intent.putExtra("intent_key_course_name", bean.getCourseName());
                        intent.putExtra("intent_key_course_id", bean.getCourseId());
                        // Passed as a byte because the download page reads it with getByte and
                        // checks it against 1.
                        intent.putExtra("intent_key_offline", (byte) 1);
                        context.startActivity(intent);
                    }
                });
    }

    @Override
    public void bindData() {
        refreshView();
        loading = false;
        registerReceiver();
    }

    private void refreshView() {
        // A new list replaces the old, so the adapter gets it again through setItems; before
        // initAdapter the adapter is null and only the counts are shown.
        courseList = new ArrayList<>();
        collectCourses();
        updateSpaceProgress();
        if (courseList.size() != 0) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setItems(courseList);
                adapter.notifyDataSetChanged();
            }
            callback.onListStateChanged(true);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            callback.onListStateChanged(false);
        }
    }

    /**
     * Returning true consumes the long press, so no item click follows it.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DownloadInfoBean bean = courseList.get(position);
            DialogUtils.createMessageDialog(context, "你确定删除" + bean.getCourseName() + "?",
                    new DeleteCourseListener(bean.getCourseId())).show();
            return true;
        }
    };

    /**
     * Used space is total minus available, and the bar shows it as a whole percentage. Example: 64
     * GB total and 16 GB free give 48 GB used and progress (int)(0.75 × 100) = 75.
     */
    private void updateSpaceProgress() {
        long availableSpace = SystemUtils.getAvailableSpace();
        long totalSpace = SystemUtils.getTotalSpace();
        long usedSpace = totalSpace - availableSpace;
        String free = SystemUtils.formatFileSize(availableSpace);
        String used = SystemUtils.formatFileSize(usedSpace);
        // The format string takes the used size first and the free size second.
        String usage = String.format(getString(R.string.text_download_space), used, free);
        progressText.setText(usage);
        progressBar.setMax(100);
        progressBar.setProgress((int) (((double) usedSpace / totalSpace) * 100));
    }

    /**
     * Appends one summary per course id to courseList, which refreshView has just replaced.
     * downloading becomes true if any row is 200, 300 or 100, downloadSize counts 400 rows, and
     * totalSize counts all rows. Example: five rows with statuses 400, 400, 400, 300 and 500 give
     * 3 of 5 and downloading true.
     */
    private void collectCourses() {
        if (downloadDao.findAllCourseIds() != null) {
            courseIds = downloadDao.findAllCourseIds();
        }
        if (courseIds != null) {
            for (int i = 0; i < courseIds.size(); i++) {
                ArrayList<DownloadInfoBean> mList = (ArrayList<DownloadInfoBean>) downloadDao.findByCourseId(courseIds.get(i));
                currentCourse = new DownloadCourseInfoBean();
                // Name and id come from the first row, so the DAO must return at least one row for
                // each id that findAllCourseIds lists.
                DownloadInfoBean firstBean = mList.get(0);
                currentCourse.setCourseName(firstBean.getCourseName());
                currentCourse.setCourseId(firstBean.getCourseId());
                int completed = 0;
                //status 200/300/100: 未完成, 400: 已下载
                for (DownloadInfoBean bean : mList) {
                    if (bean.getStatus() == 200
                            || bean.getStatus() == 300
                            || bean.getStatus() == 100) {
                        currentCourse.setDownloading(true);
                    } else if (bean.getStatus() == 400) {
                        completed++;
                    }
                }
                currentCourse.setDownloadSize(completed);
                currentCourse.setTotalSize(mList.size());
                courseList.add(currentCourse);
            }
        }
    }

    private class DeleteAllListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The loop walks the current list; refreshView then builds a new list, so the
            // iteration is not disturbed.
            for (DownloadCourseInfoBean bean : courseList) {
                deleteCourseDownloads(bean.getCourseId());
            }
            updateSpaceProgress();
            refreshView();
        }
    }

    /**
     * 删除全部课程
     */
    public void confirmDeleteAll() {
        DialogUtils.createMessageDialog(context, "你确定删除全部下载课程?",
                new DeleteAllListener()).show();
    }

    private class DeleteCourseListener implements DialogInterface.OnClickListener {
        /**
         * The course to delete, fixed when the long-press dialog is created.
         */
        private int courseId;

        public DeleteCourseListener(int courseId) {
            this.courseId = courseId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteCourseDownloads(courseId);
            updateSpaceProgress();
            refreshView();
        }
    }

    /**
     * Deletes each record of the course from the DB and its file from disk.
     */
    private void deleteCourseDownloads(int courseId) {
        ArrayList<DownloadInfoBean> mList;
        mList = (ArrayList<DownloadInfoBean>) downloadDao.findByCourseId(courseId);
        for (DownloadInfoBean bean : mList) {
            downloadDao.deleteById(bean);
            FileUtils.deleteFile(bean.getPath());
            // Finished videos (status 400) have no task to cancel.
            if (bean.getStatus() != 400) {
                taskManager.cancelDownload(bean.getVideoId());
            }
        }
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + FragmentDownloadCourseList.class.getSimpleName();
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        MobclickAgent.onPageStart(pageName);
        // The first registration happens in bindData; this registers again only once loading has
        // been cleared.
        if (!loading) {
            refreshView();
            registerReceiver();
        }
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
        // Paired with the registration in bindData or onResumeActive, so refreshView never runs
        // while the page is inactive.
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_action_download");
        context.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * onListStateChanged reports whether any course is listed after each refresh;
     * onEmptyButtonClick forwards the empty view's button.
     */
    public interface CourseListCallback {
        void onListStateChanged(boolean hasList);

        void onEmptyButtonClick();
    }

    /**
     * Only state 400 triggers a full rebuild, which updates the course's finished count; all other
     * states are ignored here.
     */
    private class CourseListStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int state = bundle.getInt("intent_key_download_state");
            String videoId = bundle.getString("intent_key_download_video_id");
            if (videoId != null) {
                switch (state) {
                    case 400:
                        refreshView();
                        break;
                }
            }
        }
    }
}
