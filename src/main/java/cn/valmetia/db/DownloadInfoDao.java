/*
 * Persists and queries downloaded-video records through the shared DbUtils from DatabaseManager;
 * DownloadManager uses findByVideoId and update from here to read and write each video's stored
 * status. Records are looked up by videoId or courseId, removed by the bean's id, and the distinct
 * course ids can be listed. save, update and hasVideo pass DbException to the caller, while the
 * finder and delete methods print it and return null or do nothing.
 */
package cn.valmetia.db;

import android.content.Context;
import android.database.Cursor;

import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.db.manager.DatabaseManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载视频信息
 */
public class DownloadInfoDao {

    /**
     * Single shared instance; the first context passed to getInstance is kept for all later calls.
     */
    private static DownloadInfoDao instance;
    private Context context;

    private DownloadInfoDao(Context context) {
        this.context = context;
    }

    public static DownloadInfoDao getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadInfoDao(context);
        }
        return instance;
    }

    public void save(DownloadInfoBean downloadInfoBean) throws DbException {
        DatabaseManager.getInstance(context).getDbUtils().save(downloadInfoBean);
    }
    /**
     * Goes through saveOrUpdate rather than save, so a bean whose row already exists is written
     * over instead of inserted again.
     */
    public void update(DownloadInfoBean downloadInfoBean) throws DbException {
        DatabaseManager.getInstance(context).getDbUtils().saveOrUpdate(downloadInfoBean);
    }
    /**
     * True when at least one row has this videoId; a null or empty result counts as absent.
     */
    public boolean hasVideo(String videoId) throws DbException {
        List<DownloadInfoBean> downloadInfoBeans = DatabaseManager.getInstance(context).getDbUtils().findAll(Selector.from(DownloadInfoBean.class).where("videoId", "=", videoId));
        if(downloadInfoBeans == null || downloadInfoBeans.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
    public List<DownloadInfoBean> findByCourseId(int courseId) {
        List<DownloadInfoBean> downloadInfoBeans = null;
        try {
            downloadInfoBeans = DatabaseManager.getInstance(context).getDbUtils().findAll(
                    Selector.from(DownloadInfoBean.class).where("courseId", "=", courseId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadInfoBeans;
    }

    /**
     * findFirst yields the first matching row or null; null is also returned if the query throws.
     */
    public DownloadInfoBean findByVideoId(String videoId) {
        DownloadInfoBean downloadInfoBean = null;
        try {
            downloadInfoBean = DatabaseManager.getInstance(context).getDbUtils().findFirst(
                    Selector.from(DownloadInfoBean.class).where("videoId", "=", videoId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadInfoBean;
    }

    public void deleteById(DownloadInfoBean downloadInfoBean) {
        try {
            DatabaseManager.getInstance(context).getDbUtils().deleteById(DownloadInfoBean.class, downloadInfoBean.getId());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns each distinct courseId once, an empty list for an empty table, and null if execQuery
     * throws.
     */
    public ArrayList<Integer> findAllCourseIds() {
        ArrayList<Integer> ids = null;
        try {
            Cursor cursor = DatabaseManager.getInstance(context).getDbUtils().execQuery("select distinct courseId from " + TableUtils.getTableName(DownloadInfoBean.class));
            ids = new ArrayList<>();
            while(cursor.moveToNext()) {
                int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                ids.add(courseId);
            }
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ids;
    }

}
