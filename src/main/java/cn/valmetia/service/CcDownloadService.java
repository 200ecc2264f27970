/*
 * Background service that runs one video download at a time through the Downloader obtained from
 * DownloadManager. onStartCommand reads the title and video id extras, attaches downloadListener
 * and starts the download; the listener's callbacks then write status, progress and size text to
 * DownloadInfoDao through DownloadUtils and send "broadcast_action_download" intents. The first
 * progress callback starts a timer that every 500 ms posts notifyCompleted to the main thread.
 * progress, sizeText, idle and downloader are shared by the callbacks and cleared together by
 * resetState, while stopSelfAndCancelTimer stops the service and the timer.
 */
package cn.valmetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.util.FileSizeFormatter;
import cn.valmetia.common.util.DownloadUtils;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.download.DownloadManager;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理下载视频的后台服务
 */
public class CcDownloadService extends Service {

    /** 当前下载的进度 */
    private double progress;
    /** 用于显示进度的文本信息 */
    private String sizeText;
    /** 是否空闲（没有正在进行的下载） */
    private boolean idle = true;

    /** 下载数据存储工具 */
    private DownloadInfoDao downloadDao;
    /** 下载视频管理器 */
    private DownloadManager downloadManager;
    /** 视频下载器 */
    private Downloader downloader;
    /**
     * Set by onStartCommand; handleException and notifyCompleted use videoId instead of an id from
     * the callback.
     */
    private String videoId;
    private String title;
    /** 每隔0.5秒查询一次下载状态 */
    private Timer progressTimer = null;

    /** 下载过程监听回调 */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void handleStatus(String vid, int status) {
            // 处理下载状态回调，更新数据库并广播状态
            Intent broadcast = new Intent("broadcast_action_download");
            broadcast.putExtra("intent_key_download_state", status);
            broadcast.putExtra("intent_key_download_video_id", vid);
            // The database is updated for every status, including those the switch does not
            // broadcast.
            DownloadUtils.updateDownloadStatus(downloadDao, status, vid, progress, sizeText);
            switch (status) {
                case 100:
                    sendBroadcast(broadcast);
                    break;
                case 300:
                    // On 300 the service stops and broadcasts only once DownloadUtils reports no
                    // download in progress.
                    if (!DownloadUtils.isDownloading()) {
                        stopSelfAndCancelTimer();
                        sendBroadcast(broadcast);
                    }
                    break;
                case 400:
                    // 400 is also what handleCancel writes; both paths stop the service and clear
                    // state so a new start request is accepted.
                    stopSelfAndCancelTimer();
                    resetState();
                    sendBroadcast(broadcast);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleProcess(long finished, long total, String vid) {
            // 处理视频下载的进度，回传已下载长度和文件总长度
            if (idle) {
                return;
            }
            // Percentage rounded half up to two places, e.g. 1234567 of 3000000 bytes gives
            // 41.1522... and then 41.15.
            progress = (double) finished / total * 100.0;
            BigDecimal b = new BigDecimal(progress);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            progress = f1;
            if (progress <= 100.0) {
                // At exactly 100 both sides of the text use total, in the form formatSize(total) +
                // "M/" + formatSize(total) + "M".
                if (progress == 100.0) {
                    sizeText = FileSizeFormatter.formatSize(total)
                            .concat("M/").concat(FileSizeFormatter.formatSize(total).concat("M"));
                } else {
                    sizeText = FileSizeFormatter.formatSize(finished)
                            .concat("M/").concat(FileSizeFormatter.formatSize(total).concat("M"));
                }
                // Created on the first progress callback of a download and nulled by
                // stopSelfAndCancelTimer, so each download gets one timer with no initial delay
                // and a 500 ms period.
                if (progressTimer == null) {
                    progressTimer = new Timer();
                    progressTimer.schedule(new ProgressTask(), 0, 500);
                }
            }
        }

        @Override
        public void handleException(DreamwinException e, int errorCode) {
            // 处理视频下载过程中的异常，标记为下载失败并广播错误码
            stopSelfAndCancelTimer();
            // Failure is recorded as status 500; the broadcast carries the error code but no state
            // extra.
            DownloadUtils.updateDownloadStatus(downloadDao, 500, videoId, progress, sizeText);
            Intent broadcast = new Intent("broadcast_action_download");
            broadcast.putExtra("intent_key_download_video_id", videoId);
            broadcast.putExtra("intent_key_download_error_code", e.getErrorCode().Value());
            sendBroadcast(broadcast);
        }

        @Override
        public void handleCancel(String vid) {
            // 处理视频停止下载的情况
            Intent broadcast = new Intent("broadcast_action_download");
            broadcast.putExtra("intent_key_download_state", 400);
            broadcast.putExtra("intent_key_download_video_id", vid);
            // 需要刷新该下载条目的状态
            DownloadUtils.updateDownloadStatus(downloadDao, 400, vid, progress, sizeText);
            sendBroadcast(broadcast);
            stopSelfAndCancelTimer();
            resetState();
        }
    };

    /**
     * 停止服务并取消计时器任务
     */
    private void stopSelfAndCancelTimer() {
        // Timer.cancel stops future ticks, but a notifyCompleted already posted to the main thread
        // still runs.
        stopSelf();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadDao = DownloadInfoDao.getInstance(this);
        downloadManager = DownloadManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an existing downloader returns early, so a second start request during
        // a download is ignored rather than queued.
        if (intent == null || downloader != null) {
            // 如果当前已经正在下载任务
            return START_STICKY;
        }
        // 获取下载视频的相关信息
        title = intent.getStringExtra("bundle_key_download_title");
        if (title == null) {
            return START_STICKY;
        }
        videoId = intent.getStringExtra("bundle_key_download_video_id");
        if (videoId == null) {
            return START_STICKY;
        }
        // 获取下载器
        downloader = downloadManager.getDownloader(videoId);
        // If no downloader exists for the id, idle stays true and nothing is started.
        if (downloader != null) {
            downloader.setDownloadListener(downloadListener);
            downloadManager.startDownload(videoId);
            idle = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task cancels the running download and clears state.
        if (downloader != null) {
            downloader.cancel();
            resetState();
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Leaves videoId, title and the timer untouched; callers stop the timer through
        // stopSelfAndCancelTimer.
        progress = 0;
        sizeText = null;
        downloader = null;
        idle = true;
    }

    /**
     * 下载完成时更新状态并发送广播
     */
    private void notifyCompleted() {
        DownloadInfoBean info = downloadDao.findByVideoId(videoId);
        // Proceeds only when the stored record for videoId already has status 200; it then
        // rewrites that record with the current progress and size text and broadcasts state 200,
        // again on every tick while the record keeps that status.
        if (info == null || info.getStatus() != 200) {
            return;
        }
        Intent broadcast = new Intent("broadcast_action_download");
        DownloadUtils.updateDownloadStatus(downloadDao, 200, videoId, progress, sizeText);
        broadcast.putExtra("intent_key_download_video_id", videoId);
        broadcast.putExtra("intent_key_download_state", 200);
        sendBroadcast(broadcast);
    }

    /**
     * 用于检查是否下载完成的定时任务
     */
    private class ProgressTask extends TimerTask {

        /**
         * Timer runs this on its own background thread; the Handler hands the work to the main
         * looper so the database read and broadcast happen there.
         */
        @Override
        public void run() {
            // on the main thread, where the listener writes each status, so a finished task stays 400
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyCompleted();
                }
            });
        }
    }
}
