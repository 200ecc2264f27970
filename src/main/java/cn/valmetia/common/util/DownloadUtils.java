/*
 * Builds download records from chapter beans, updates stored records by video id through the DAO,
 * and creates SDK downloaders that save to the file FileUtils gives for a video id.
 * buildDownloadInfo starts every record with status 100, and updateDownloadStatus later overwrites
 * that status and the progress fields of the matching stored record.
 */
package cn.valmetia.common.util;

import android.text.TextUtils;

import cn.valmetia.bean.CourseChapterBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.util.FileUtils;
import cn.valmetia.db.DownloadInfoDao;

import com.bokecc.sdk.mobile.download.Downloader;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

public class DownloadUtils {

    private static boolean isDownloading = false;

    public static boolean isDownloading() {
        return isDownloading;
    }

    /**
     * The chapter's name is stored as both the section name and the title, its id as the unit id,
     * and videoSize through setNumber.
     */
    public static DownloadInfoBean buildDownloadInfo(
            CourseChapterBean courseChapterBean, String courseName, String chaptername, int resolution,
            String videoSize) {
        DownloadInfoBean downloadInfoBean = new DownloadInfoBean();
        downloadInfoBean.setSectionId(courseChapterBean.getSectionId());
        downloadInfoBean.setSectionName(courseChapterBean.getName());
        downloadInfoBean.setChapterName(chaptername);
        downloadInfoBean.setCourseId(courseChapterBean.getCourseId());
        downloadInfoBean.setCourseName(courseName);
        downloadInfoBean.setVideoId(courseChapterBean.getVideo_id());
        downloadInfoBean.setDefinition(resolution);
        downloadInfoBean.setTitle(courseChapterBean.getName());
        downloadInfoBean.setNumber(videoSize);
        downloadInfoBean.setCoursewareId(courseChapterBean.getResource_id());
        downloadInfoBean.setUnitId(courseChapterBean.getId());
        downloadInfoBean.setStatus(100);
        return downloadInfoBean;
    }

    /**
     * Looks up the record for vId and saves the new state. A progress of 0 or less, or a null
     * progressText, keeps the stored value, so a caller can change only the status. Nothing
     * happens when no record matches, and a DbException is printed and swallowed.
     */
    public static void updateDownloadStatus(DownloadInfoDao dao, int state, String vId,
                                               double progress, String progressText) {
        try {
            if (TextUtils.isEmpty(vId)) {
            }
            DownloadInfoBean temp = dao.findByVideoId(vId);
            if (temp != null) {
                temp.setStatus(state);
                if (progress > 0)
                    temp.setProgress(progress);
                if (progressText != null)
                    temp.setProgressText(progressText);
                dao.update(temp);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each call makes a new downloader for vId that saves to the path FileUtils gives for that id.
     */
    public static Downloader createDownloader(String vId) {
        File path = FileUtils.getVideoFile(vId);
        Downloader temp = new Downloader(vId, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");// 此处的userID和apiKey为该视频所属CC账号usreID和apiKey
        temp.setFile(path);// 下载保存到的路径（必须）
        temp.setDownloadDefinition(10);
        return temp;
    }
}
