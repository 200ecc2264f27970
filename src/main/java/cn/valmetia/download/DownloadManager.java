/*
 * Tracks one Downloader per videoId in a concurrent map and coordinates them with the status
 * stored for each video through DownloadInfoDao. Two kinds of status are read: hasDownloadingTask
 * looks at the stored DownloadInfoBean status, while findOtherActiveTask, startDownload, pauseAll
 * and removeIfFailed look at each Downloader's live status. putDownloader and resumeDownload call
 * hasDownloadingTask first; if a tracked video already has stored status 200, the new or resumed
 * video gets stored status 100 instead of status 200 or a resume.
 */
package cn.valmetia.download;

import android.content.Context;
import android.content.Intent;

import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.common.util.DownloadUtils;
import cn.valmetia.db.DownloadInfoDao;
import cn.valmetia.base.BaseEntity;

import com.bokecc.sdk.mobile.download.Downloader;
import com.lidroid.xutils.exception.DbException;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager  extends BaseEntity {
    /**
     * Keyed by videoId; entries stay until cancelDownload or removeIfFailed removes them.
     */
    private ConcurrentHashMap<String, Downloader> downloaderMap = new ConcurrentHashMap<String, Downloader>();
    private static DownloadManager instance;

    private Context context;
    private DownloadInfoDao downloadInfoDao;

    private DownloadManager(Context context) {
        this.context = context;

        downloadInfoDao = DownloadInfoDao.getInstance(this.context);
    }
    public static DownloadManager getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Registers the downloader only if the videoId is absent, and unlike putDownloader writes
     * nothing to the database.
     */
    public void addDownloader(final String videoId, final Downloader downloader) {
        if(!downloaderMap.containsKey(videoId)) {
            downloaderMap.put(videoId, downloader);
        }
    }
    public void putDownloader(final String videoId, final Downloader downloader) {
        // Computed before the new entry is added, so the new video's own record does not affect
        // the outcome; for example, with "a" stored at 200, putting "b" stores 100 for "b".
        boolean hasDownloading = hasDownloadingTask();
        if(!downloaderMap.containsKey(videoId)) {
            // If no stored record exists the downloader is still registered, with no status
            // written.
            final DownloadInfoBean downloadInfoBean = downloadInfoDao.findByVideoId(videoId);
            if(downloadInfoBean != null) {
                if(!hasDownloading) {
                    downloadInfoBean.setStatus(200);
                } else {
                    downloadInfoBean.setStatus(100);
                }
                try {
                    // Stores the status set above.
                    downloadInfoDao.update(downloadInfoBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            downloaderMap.put(videoId, downloader);
        }
    }
    /**
     * Runs one database lookup per tracked videoId and returns at the first whose stored status is
     * 200; videos without a stored record are skipped.
     */
    public boolean hasDownloadingTask() {
        for (String videoId : downloaderMap.keySet()) {
            DownloadInfoBean downloadInfoBean = downloadInfoDao.findByVideoId(videoId);
            if(downloadInfoBean != null && downloadInfoBean.getStatus() == 200) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the first other videoId, in map iteration order, whose live Downloader status is
     * 100, 200 or 400, or null if there is none; videoId itself is never returned.
     */
    public String findOtherActiveTask(String videoId) {
        String otherActiveTaskVideoId = null;
        for (String key :downloaderMap.keySet()) {
            Downloader downloader = downloaderMap.get(key);
            if(! key.equals(videoId)) {
                if(downloader.getStatus() == 100 || downloader.getStatus() == 200 || downloader.getStatus() == 400) {
                    otherActiveTaskVideoId = key;
                    break;
                }
            }
        }
        return otherActiveTaskVideoId;
    }

    public Downloader getDownloader(final String videoId) {
        return downloaderMap.get(videoId);
    }

    public void pauseDownloader(final String videoId) {
        Downloader downloader = downloaderMap.get(videoId);
        if(downloader != null) {
            downloader.pause();
        }
    }
    /**
     * The check covers every tracked video including this one, so a video whose own stored status
     * is 200 also takes the first branch.
     */
    public void resumeDownload(final String videoId) {
        boolean hasDownloading = hasDownloadingTask();
        final Downloader downloader = downloaderMap.get(videoId);
        if(downloader != null) {
            if (hasDownloading) {

                // Instead of resuming, the video's status is set to 100, written through
                // DownloadUtils and announced to receivers of "broadcast_action_download" with the
                // state and video id as extras.
                final DownloadInfoBean downloadInfoBean = downloadInfoDao.findByVideoId(videoId);
                downloadInfoBean.setStatus(100);

                final Intent intent = new Intent("broadcast_action_download");
                intent.putExtra("intent_key_download_state", downloadInfoBean.getStatus());
                intent.putExtra("intent_key_download_video_id", downloadInfoBean.getVideoId());

                DownloadUtils.updateDownloadStatus(downloadInfoDao,
                        downloadInfoBean.getStatus(), downloadInfoBean.getVideoId(), downloadInfoBean.getProgress(), downloadInfoBean.getProgressText());

                context.sendBroadcast(intent);

            } else {
                downloader.resume();
            }
        }
    }
    /**
     * A live status of 100 starts the downloader and 300 resumes it; any other status leaves it
     * unchanged, as does an unknown videoId.
     */
    public void startDownload(final String videoId) {
        final Downloader downloader = downloaderMap.get(videoId);
        if(downloader != null) {
            if(downloader.getStatus() == 100) {
                downloader.start();
            }
            if(downloader.getStatus() == 300) {
                downloader.resume();
            }
        }
    }
    /**
     * The downloader is cancelled before its entry is removed; an unknown videoId is ignored.
     */
    public void cancelDownload(final String videoId) {
        final Downloader downloader = downloaderMap.get(videoId);
        if(downloader != null) {
            downloader.cancel();
            downloaderMap.remove(videoId);
        }
    }
    /**
     * Pauses only downloaders whose live status is 200; the others keep running or stay as they
     * are.
     */
    public void pauseAll() {
        for (String videoId : downloaderMap.keySet()) {
            final Downloader downloader = downloaderMap.get(videoId);
            if(downloader.getStatus() == 200) {
                downloader.pause();
            }
        }
    }

    /**
     * Returns false only when no downloader is registered for videoId; otherwise returns true and
     * removes the entry only if its live status is 400, so status 300 gives true with the entry
     * kept.
     */
    public boolean removeIfFailed(String videoId) {
        Downloader downloader = downloaderMap.get(videoId);
        if(downloader == null) {
            return false;
        }
        if(downloader != null && downloader.getStatus() == 400) {
            downloaderMap.remove(videoId);
        }
        return true;
    }
}
