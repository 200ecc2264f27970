/*
 * Shows one course's downloaded and pending videos, grouped under chapter caption rows, and drives
 * their download tasks. initData reads the course id and offline flag from the arguments and loads
 * the rows from the DAO. When the Wi-Fi-only setting is on and Wi-Fi is connected, it also
 * registers the unfinished videos with the shared DownloadManager and starts the download service.
 * In normal mode a tap plays, pauses or resumes a video; in edit mode it toggles the row's check.
 * The bottom bar switches between start-all and delete/select-all. While the page is active, a
 * broadcast receiver refreshes single rows from the DAO as the service reports state changes, and
 * after a pause or finish it starts another task.
 */
package cn.valmetia.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.DownloadAdapter;
import cn.valmetia.analytics.CountEvents;
import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.config.UserConfig;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.download.DownloadManager;
import cn.valmetia.service.CcDownloadService;
import cn.valmetia.ui.activity.ActivityPlayLocalVideo;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.FileUtils;
import cn.valmetia.util.NetworkUtils;
import cn.valmetia.common.feedback.ToastUtils;
import cn.valmetia.common.util.CourseUtils;
import cn.valmetia.common.util.DownloadUtils;
import cn.valmetia.widget.JxEmptyView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.hb.views.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The hosting activity must implement DownloadCallback. It is told when rows are deleted, and when
 * a chapter caption is tapped on an offline page.
 */
public class FragmentDownload extends FragmentBase {
    /**
     * These are plain ints compared with == against mode and startAllState. mode is modeNormal or
     * modeEdit, and startAllState records which action the start-all button performs on its next
     * click.
     */
    public static int modeNormal = 0;
    public static int modeEdit = 1;
    public static int statePaused = 0;
    public static int stateDownloading = 1;
    /**
     * Values of selectState, which decides whether the select-all button selects or clears every
     * check.
     */
    private static int selectNone = 0;
    private static int selectAll = 1;
    private int mode = modeNormal;
    private int startAllState = statePaused;
    private int selectState = selectNone;
    /**
     * Set to true in startDownloads once any status-300 task has been added, and never reset in
     * this class; it alone decides whether the start-all button is shown there.
     */
    private boolean hasPausedTask = false;
    /**
     * Set to -1 when the argument key is absent, in which case loadCourseDownloads loads nothing;
     * with no arguments at all it keeps the int default of 0.
     */
    private int courseId;
    /**
     * When 1, tapping a chapter caption reports its course through the callback, and an empty list
     * finishes the activity instead of showing the empty view.
     */
    private byte offlineFlag;
    /**
     * Collects the id of each video deleted by deleteSelected; after each delete, every id in it
     * has its check entry removed from the adapter.
     */
    private List<String> deletedVideoIds;
    private DownloadInfoDao downloadDao;
    private DownloadManager taskManager;
    private DownloadStateReceiver receiver;
    /**
     * A flat list in which each caption row (type 0) is followed by its video rows (type 1). The
     * adapter and the click handler index into it by list position.
     */
    private ArrayList<DownloadInfoBean> downloadList;
    private DownloadAdapter adapter;
    private JxEmptyView emptyView;
    private PinnedSectionListView listView;
    private LinearLayout bottomEditLayout;
    private LinearLayout bottomStartLayout;
    private TextView deleteButton;
    private TextView selectAllButton;
    private TextView startAllButton;
    private DownloadCallback callback;

    /**
     * The bundle may carry bundle_key_course_id (int) and bundle_key_offline (byte); initData
     * reads both.
     */
    public static FragmentDownload newInstance(Bundle bundle) {
        FragmentDownload fragment = new FragmentDownload();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the activity implements DownloadCallback, and the failure is
            // rethrown with a clearer message.
            callback = (DownloadCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement DownloadCallback.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        callback = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void initData() {
        downloadDao = DownloadInfoDao.getInstance(context);
        taskManager = DownloadManager.getInstance(context);
        downloadList = new ArrayList<>();
        deletedVideoIds = new ArrayList<>();
        receiver = new DownloadStateReceiver();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give -1. If initView has not run yet when loadCourseDownloads is called
            // below, the null checks in startDownloads skip the bottom-bar updates.
            courseId = bundle.getInt("bundle_key_course_id", -1);
            offlineFlag = bundle.getByte("bundle_key_offline", (byte) -1);
        }
        loadCourseDownloads();
    }

    @Override
    public void initView() {
        listView = (PinnedSectionListView) contentView.findViewById(R.id.listview);
        bottomEditLayout = (LinearLayout) contentView.findViewById(R.id.layoutBottomEdit);
        bottomStartLayout = (LinearLayout) contentView.findViewById(R.id.layoutBottomStartAll);
        deleteButton = (TextView) contentView.findViewById(R.id.btn_delete_download_task);
        selectAllButton = (TextView) contentView.findViewById(R.id.btn_select_all);
        startAllButton = (TextView) contentView.findViewById(R.id.btn_start_all);
        emptyView = (JxEmptyView) contentView.findViewById(R.id.jxEmptyView);
    }

    @Override
    public void initListener() {
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        startAllButton.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
        adapter = new DownloadAdapter(context, downloadList);
        listView.setAdapter(adapter);
        // throttleFirst passes only the first click in each two-second window, so a quick double
        // tap cannot pause and then resume the same task. The position indexes downloadList
        // directly.
        com.jakewharton.rxbinding.widget.RxAdapterView.itemClicks(listView)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        final DownloadInfoBean bean = downloadList.get(position);
                        if (mode == modeNormal) {
                            //type 1: 视频项, 0: 章节标题; status 400: 已下载, 200: 下载中, 300: 已暂停, 100: 等待中
                            if (bean.getType() == 1) {
                                if (bean.getStatus() == 400) {
                                    playLocalVideo(CourseUtils.fromDownloadInfo(bean), bean.getPath());
                                    MobclickAgent.onEvent(context, CountEvents.downloadedVideoClick);
                                } else if (bean.getStatus() == 200) {
                                    // A downloading task with zero progress ignores the tap. Once
                                    // a task is paused, the start-all button is shown so it can be
                                    // resumed from there.
                                    if (bean.getProgress() != 0) {
                                        taskManager.pauseDownloader(bean.getVideoId());
                                        startAllButton.setVisibility(View.VISIBLE);
                                    }
                                    MobclickAgent.onEvent(context, CountEvents.downloadingVideoClick);
                                } else if (bean.getStatus() == 300) {
                                    // Starts the download service with this video's title and id,
                                    // then asks the manager to resume the task.
                                    startDownloadService(bean.getTitle(), bean.getVideoId());
                                    taskManager.resumeDownload(bean.getVideoId());
                                } else if (bean.getStatus() == 100) {
                                    ToastUtils.showShortToast(context.getString(R.string.toast_download_not_finish));
                                }
                            } else if (bean.getType() == 0
                                    && offlineFlag == 1) {
                                // Caption rows get their course id in groupByChapter, so the host
                                // learns which course the chapter belongs to.
                                callback.onCourseSelected(bean.getCourseId());
                            }
                        } else {
                            // In edit mode a tap only flips the row's check, keyed by video id;
                            // deleteSelected later reads these checks.
                            adapter.toggleChecked(bean.getVideoId());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void bindData() {
        // The adapter exists here because initAdapter creates it, and reloadData depends on that.
        reloadData();
        registerReceiver();
        // Clearing loading lets later onResumeActive calls register the receiver; onResumeActive skips it
        // while loading is true, so the first registration happens only here.
        loading = false;
    }

    @Override
    public void initTag() {
        // pageName serves both as the analytics page name and as the log tag in this class.
        pageName = "ValmeTia:" + FragmentDownload.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_download_task:
                deleteSelected();
                break;
            case R.id.btn_select_all:
                toggleSelectAll();
                break;
            case R.id.btn_start_all:
                // The button text always names the next action: after a start-all it reads as
                // pause-all, and the other way round.
                if (startAllState == statePaused) {
                    startAllButton.setText(resources.getString(R.string.text_pause_download_all));
                    startAllState = stateDownloading;
                    resumeAll();
                } else if (startAllState == stateDownloading) {
                    startAllButton.setText(resources.getString(R.string.text_start_download_all));
                    startAllState = statePaused;
                    pauseAll();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResumeActive() {
        super.onResumeActive();
        // reloadData does not query the DAO again; it leaves edit mode and rebinds downloadList,
        // which receiver broadcasts and deletes keep current.
        reloadData();
        MobclickAgent.onPageStart(pageName);
        if (!loading) {
            // Every register must be matched by onPauseActive, since unregistering a receiver
            // that was never registered throws IllegalArgumentException.
            registerReceiver();
        }
    }

    @Override
    public void onPauseActive() {
        super.onPauseActive();
        MobclickAgent.onPageEnd(pageName);
        // Paired with the registration in onResumeActive or bindData, so broadcasts stop reaching
        // the list while the page is inactive.
        unregisterReceiver();
    }

    private void reloadData() {
        // Leaving edit mode first makes refreshAdapter bind the list with the checkboxes hidden.
        exitEditMode();
        refreshAdapter();
    }

    private void playLocalVideo(CourseChapterBean bean, String path) {
        // The chapter bean travels as a Serializable extra and the local file path as a string
        // extra; both end up in the same intent extras.
        Intent intent = new Intent(context, ActivityPlayLocalVideo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_course_video_bean", bean);
        intent.putExtra("intent_key_local_video_path", path);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * For each checked id that the DAO still finds as a video row, this deletes the DB row and the
     * file, and cancels the task if the video was unfinished. If anything was deleted, it rebuilds
     * downloadList from the DAO and recreates the adapter's checks.
     */
    private void deleteSelected() {
        boolean checked = false;
        HashMap<String, Boolean> states = adapter.getCheckedStates();
        for (String key : states.keySet()) {
            if (states.get(key)) {
                DownloadInfoBean bean = downloadDao.findByVideoId(key);
                if (bean != null && bean.getType() == 1) {
                    downloadDao.deleteById(bean);
                    FileUtils.deleteFile(bean.getPath());
                    // A finished video (status 400) has no task left to cancel.
                    if (bean.getStatus() != 400) {
                        taskManager.cancelDownload(bean.getVideoId());
                    }
                    deletedVideoIds.add(key);
                    checked = true;
                }
            }
        }
        if (checked) {
            for (String item : deletedVideoIds) {
                adapter.removeCheckedState(item);
            }
            ToastUtils.showShortToast(getString(R.string.toast_download_delete_success));
            callback.onDataChanged();
            clearList();
            // The list was cleared just before, because loadCourseDownloads appends. Under the
            // Wi-Fi setting this also re-runs startDownloads.
            loadCourseDownloads();
            adapter.createCheckedStates();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        } else {
            ToastUtils.showShortToast(getString(R.string.toast_delete_empty));
        }
    }

    /**
     * selectState flips between selectNone and selectAll, and the button text names the opposite
     * action.
     */
    private void toggleSelectAll() {
        if (selectState == selectNone) {
            adapter.selectAll();
            adapter.notifyDataSetChanged();
            selectState = selectAll;
            selectAllButton.setText(resources.getString(R.string.text_select_none_download_task));
        } else if (selectState == selectAll) {
            adapter.deselectAll();
            adapter.notifyDataSetChanged();
            selectState = selectNone;
            selectAllButton.setText(resources.getString(R.string.text_select_all_download_task));
        }
    }

    /**
     * Called by the host activity. Entering edit mode swaps the start-all bar for the delete bar;
     * both branches then redraw the list.
     */
    public void toggleEditMode() {
        if (mode == modeNormal) {
            mode = modeEdit;
            bottomEditLayout.setVisibility(View.VISIBLE);
            bottomStartLayout.setVisibility(View.GONE);
            adapter.setSelectionMode(true);
        } else if (mode == modeEdit) {
            exitEditMode();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves the start bar visible; updateEmptyView can hide it afterwards when the list is empty.
     */
    private void exitEditMode() {
        mode = modeNormal;
        bottomEditLayout.setVisibility(View.GONE);
        bottomStartLayout.setVisibility(View.VISIBLE);
        adapter.setSelectionMode(false);
    }

    /**
     * Returns false, and shows a toast, only when the list is empty and the page is not in edit
     * mode. In edit mode it returns true even for an empty list, so the host can still toggle out
     * of editing.
     */
    public boolean hasDownloads() {
        if (downloadList.size() == 0 && mode != modeEdit) {
            ToastUtils.showShortToast(context.getString(R.string.toast_download_empty));
            return false;
        } else {
            return true;
        }
    }

    public int getMode() {
        return mode;
    }

    private void clearList() {
        downloadList.clear();
    }

    private void refreshAdapter() {
        adapter.setItems(downloadList);
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * With rows present, only the start bar is visible. With none, an offline page (offlineFlag 1)
     * closes its activity, and any other page shows the empty view with both bars hidden.
     */
    private void updateEmptyView() {
        if (downloadList.size() == 0) {
            //offlineFlag == 1 时列表为空直接关闭页面
            if (offlineFlag == 1) {
                activity.finish();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                bottomEditLayout.setVisibility(View.GONE);
                bottomStartLayout.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            bottomEditLayout.setVisibility(View.GONE);
            bottomStartLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to downloadList, so callers start from an empty list. Downloads are started here
     * only when the Wi-Fi-only setting is on and Wi-Fi is connected. Otherwise a long toast is
     * shown if the setting is on, and nothing happens if it is off.
     */
    private void loadCourseDownloads() {
        if (courseId != -1) {
            groupByChapter((ArrayList<DownloadInfoBean>) downloadDao.findByCourseId(courseId));
            if (UserConfig.getInstance(context).isWifiDownloadVideo()) {
                if (NetworkUtils.isWifiConnected()) {
                    startDownloads(downloadList);
                } else {
                    ToastUtils.showLongToast("请切换到wifi环境下，再下载");
                }
            }
        }
    }

    /**
     * Chapter names are collected into a HashSet, so chapters appear in set order rather than DAO
     * order, while videos inside a chapter keep DAO order. Example: rows A(ch1), B(ch2), C(ch1)
     * become caption ch1, A, C, caption ch2, B, though ch2 may come first.
     */
    private void groupByChapter(ArrayList<DownloadInfoBean> list) {
        if (list.size() != 0) {
            HashSet<String> chapterSet = new HashSet<>();
            for (DownloadInfoBean bean : list) {
                chapterSet.add(bean.getChapterName());
            }
            for (String chapterName : chapterSet) {
                ArrayList<DownloadInfoBean> chapterVideoList = new ArrayList<>();
                for (DownloadInfoBean bean : list) {
                    if (bean.getChapterName().equals(chapterName)) {
                        chapterVideoList.add(bean);
                    }
                }
                DownloadInfoBean caption = new DownloadInfoBean();
                // The caption stores the chapter name in its courseName field and is marked as
                // type 0.
                caption.setCourseName(chapterVideoList.get(0).getChapterName());
                caption.setCourseId(chapterVideoList.get(0).getCourseId());
                caption.setType(0);
                downloadList.add(caption);
                downloadList.addAll(chapterVideoList);
            }
        }
    }

    /**
     * Ids that are empty, or that removeIfFailed removes, are skipped. Status 200 rows go to
     * putDownloader, and 100 and 300 rows go to addDownloader. current ends up as the last
     * downloading id, or else the first waiting one. For example, [100 a, 200 b, 100 c] gives b,
     * and [100 a, 100 c] gives a.
     */
    private void startDownloads(ArrayList<DownloadInfoBean> mList) {
        String current = "";
        for (int i = 0; i < mList.size(); i++) {
            DownloadInfoBean bean = mList.get(i);
            if (!TextUtils.isEmpty(bean.getVideoId()) && !taskManager.removeIfFailed(bean.getVideoId())) {
                Downloader downloader = DownloadUtils.createDownloader(bean.getVideoId());
                if (bean.getStatus() == 200) {
                    taskManager.putDownloader(bean.getVideoId(), downloader);
                    current = bean.getVideoId();
                } else if (bean.getStatus() == 100) {
                    taskManager.addDownloader(bean.getVideoId(), downloader);
                    if (TextUtils.isEmpty(current)) {
                        current = bean.getVideoId();
                    }
                } else if (bean.getStatus() == 300) {
                    taskManager.addDownloader(bean.getVideoId(), downloader);
                    hasPausedTask = true;
                }
            }
        }
        // The views may still be null if this runs before initView.
        if (bottomStartLayout != null) {
            bottomStartLayout.setVisibility(View.VISIBLE);
        }
        if (startAllButton != null) {
            if (hasPausedTask) {
                startAllButton.setVisibility(View.VISIBLE);
            } else {
                startAllButton.setVisibility(View.GONE);
            }
        }
        //开启后台下载服务
        if (!TextUtils.isEmpty(current)) {
            // Starts the download service for the chosen video if the DAO still has it.
            playVideo(current);
        } else {
            // With no downloading or waiting candidate, startFreeDownload looks for another active
            // task to start.
            startFreeDownload(current);
        }
    }

    /**
     * Replaces the first video row with this id by its fresh DAO record, or removes the row when
     * the DAO no longer has it. state is only logged, and caption rows are never touched.
     */
    private void updateItem(String videoId, int state) {
        if (downloadList.size() != 0) {
            for (int i = 0; i < downloadList.size(); i++) {
                DownloadInfoBean bean = downloadList.get(i);
                if (bean.getType() == 1 && bean.getVideoId().equals(videoId)) {
                    if (downloadDao.findByVideoId(videoId) != null) {
                        DownloadInfoBean bean1 = downloadDao.findByVideoId(videoId);
                        Log.d(pageName, "notifyData: " + bean1.getProgressText() + "  state:" + state);
                        downloadList.set(i, downloadDao.findByVideoId(videoId));
                    } else {
                        downloadList.remove(bean);
                    }
                    adapter.setItems(downloadList);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Listens only for the broadcast_action_download action sent with download state changes.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_action_download");
        context.registerReceiver(receiver, filter);
    }

    private void playVideo(String videoId) {
        DownloadInfoBean bean = downloadDao.findByVideoId(videoId);
        if (bean != null) {
            startDownloadService(bean.getTitle(), bean.getVideoId());
        }
    }

    /**
     * Does nothing while the manager reports a downloading task. Otherwise it starts the service
     * for the id that findOtherActiveTask returns for current, provided the DAO still holds it.
     */
    private void startFreeDownload(String current) {
        Log.d(pageName, "startFreeDownload: ");
        if (!taskManager.hasDownloadingTask()) {
            String videoId = taskManager.findOtherActiveTask(current);
            if (videoId != null) {
                DownloadInfoBean bean = downloadDao.findByVideoId(videoId);
                if (bean != null) {
                    startDownloadService(bean.getTitle(), bean.getVideoId());
                }
            }
        }
    }

    /**
     * Pauses each video row whose status in downloadList is waiting (100) or downloading (200);
     * these statuses are as fresh as the last updateItem.
     */
    private void pauseAll() {
        if (downloadList.size() != 0) {
            for (int j = 0; j < downloadList.size(); j++) {
                DownloadInfoBean bean = downloadList.get(j);
                if (bean.getType() == 1) {
                    if (bean.getStatus() == 100 || bean.getStatus() == 200) {
                        taskManager.pauseDownloader(bean.getVideoId());
                    }
                }
            }
        }
    }

    /**
     * Resumes each video row whose status in downloadList is paused (300).
     */
    private void resumeAll() {
        if (downloadList.size() != 0) {
            for (int j = 0; j < downloadList.size(); j++) {
                DownloadInfoBean bean = downloadList.get(j);
                if (bean.getType() == 1) {
                    if (!taskManager.hasDownloadingTask()) {
                        if (bean.getStatus() == 300) {
                            taskManager.resumeDownload(bean.getVideoId());
                        }
                    } else {
                        if (bean.getStatus() == 300) {
                            taskManager.resumeDownload(bean.getVideoId());
                        }
                    }
                }
            }
        }
    }

    /**
     * The service receives the title and video id under the bundle_key_download_* extras.
     */
    private void startDownloadService(String title, String videoId) {
        Intent intent = new Intent(context, CcDownloadService.class);
        intent.putExtra("bundle_key_download_title", title);
        intent.putExtra("bundle_key_download_video_id", videoId);
        context.startService(intent);
    }

    /**
     * The null check covers only the receiver object, not whether it is currently registered.
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Implemented by the host activity. onDataChanged follows a successful delete, and
     * onCourseSelected follows a caption tap on an offline page.
     */
    public interface DownloadCallback {
        void onDataChanged();

        void onCourseSelected(int courseId);
    }

    /**
     * States -1, 100, 200 and 500 refresh the row only. State 300 also starts another task. State
     * 400 additionally cancels the finished task in the manager before starting another. Any other
     * state is ignored.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int state = bundle.getInt("intent_key_download_state");
            String videoId = bundle.getString("intent_key_download_video_id");
            if (videoId != null) {
                switch (state) {
                    case -1:
                    case 100:
                    case 200:
                    case 500:
                        updateItem(videoId, state);
                        break;
                    case 300:
                        updateItem(videoId, state);
                        startFreeDownload(videoId);
                        break;
                    case 400:
                        updateItem(videoId, state);
                        taskManager.cancelDownload(videoId);
                        startFreeDownload(videoId);
                        break;
                }
            }
        }
    }
}
