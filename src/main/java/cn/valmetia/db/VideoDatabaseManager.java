/*
 * Stores and queries video download records in the shared database through DatabaseManager's
 * xUtils DbUtils, keyed by videoId and grouped by courseId. A single instance is made lazily. The
 * insert, the update and the existence check pass DbException to the caller, while the readers and
 * clearTable catch and print it and then return null or do nothing.
 */
package cn.valmetia.db;

import android.content.Context;
import android.database.Cursor;

import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.db.base.DatabaseManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class VideoDatabaseManager {
    private static VideoDatabaseManager INSTANCE;
    private Context mContext;

    public static VideoDatabaseManager getInstance(Context context) {
        // The first context passed is kept, and later arguments are ignored.
        if (INSTANCE == null) {
            INSTANCE = new VideoDatabaseManager(context);
        }

        return INSTANCE;
    }

    private VideoDatabaseManager(Context context) {
        this.mContext = context;
    }

    /**
     * 插入一条数据
     */
    public void insertDownloadInfoBean(DownloadInfoBean bean) throws DbException {
        // saveBindingId saves the bean and writes the generated id back into it, so a later
        // updateDownloadInfoBean on the same object hits the same row.
        DatabaseManager.getInstance(mContext).getDbUtils().saveBindingId(bean);
    }

    /**
     * 更新一条数据
     */
    public void updateDownloadInfoBean(DownloadInfoBean bean) throws DbException {
        DatabaseManager.getInstance(mContext).getDbUtils().saveOrUpdate(bean);
    }

    public boolean isDownloadInfoExist(String videoId) throws DbException {
        List<DownloadInfoBean> list = DatabaseManager.getInstance(mContext).getDbUtils().findAll(Selector.from(DownloadInfoBean.class)
                .where("videoId", "=", videoId));
        // A null result and an empty result both count as not found.
        return list != null && list.size() != 0;
    }

    /**
     * 获取所有下载数据
     */
    public List<DownloadInfoBean> getAllListDownloadInfo() {
        List<DownloadInfoBean> list = null;
        try {
            list = DatabaseManager.getInstance(mContext).getDbUtils().findAll(DownloadInfoBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The list stays null when the query throws.
        return list;
    }

    public List<DownloadInfoBean> getListDownloadInfoByCourseId(int courseId) {
        List<DownloadInfoBean> list = null;
        try {
            list = DatabaseManager.getInstance(mContext).getDbUtils().findAll(Selector.from(DownloadInfoBean.class)
                    .where("courseId", "=", courseId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按videoId查找下载数据
     */
    public DownloadInfoBean getDownloadInfoByVideoId(String videoId) {
        DownloadInfoBean bean = null;
        try {
            // The bean is null when no row matches or the query threw.
            bean = DatabaseManager.getInstance(mContext).getDbUtils().findFirst(Selector.from(DownloadInfoBean.class)
                    .where("videoId", "=", videoId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 删除下载数据表
     */
    public void clearTable() {
        try {
            // This drops the whole table rather than deleting its rows.
            DatabaseManager.getInstance(mContext).getDbUtils().dropTable(DownloadInfoBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Integer> getDownloadCourseIds() {
        ArrayList<Integer> courseIds = null;
        try {
            // The table name comes from TableUtils, so the raw SQL follows the bean's table
            // mapping. distinct yields each courseId once: for example, rows with courseIds 5, 5
            // and 7 give [5, 7].
            Cursor cursor = DatabaseManager.getInstance(mContext).getDbUtils().execQuery("select distinct courseId from " + TableUtils.getTableName(DownloadInfoBean.class));
            courseIds = new ArrayList<Integer>();
            DatabaseManager.getInstance(mContext).getDbUtils().count(Selector.from(DownloadInfoBean.class));
            while(cursor.moveToNext()){
                int index=cursor.getColumnIndex("courseId");
                int courseId=cursor.getInt(index);
                courseIds.add(courseId);
            }
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The list is null if the query threw, and otherwise it may be empty.
        return courseIds;
    }

}
