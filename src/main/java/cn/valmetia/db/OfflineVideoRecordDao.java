/*
 * Keeps a table of offline video records that can be added one at a time, read back in full and
 * cleared in one step, all through the shared DbUtils from DatabaseManager. save passes
 * DbException to its caller; findAll and deleteAll print it instead.
 */
package cn.valmetia.db;

import android.content.Context;

import cn.valmetia.bean.local.OfflineVideoRecordBean;
import cn.valmetia.db.manager.DatabaseManager;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class OfflineVideoRecordDao {

    private static OfflineVideoRecordDao instance;
    private Context context;

    private OfflineVideoRecordDao(Context context) {
        this.context = context;
    }
    public static OfflineVideoRecordDao getInstance(Context context) {
        if(instance == null) {
            instance = new OfflineVideoRecordDao(context);
        }
        return instance;
    }

    public void save(OfflineVideoRecordBean offlineVideoRecordBean) throws DbException {
        DatabaseManager.getInstance(context).getDbUtils().save(offlineVideoRecordBean);
    }
    /**
     * Returns every stored record, or null if the query throws.
     */
    public List<OfflineVideoRecordBean> findAll() {
        List<OfflineVideoRecordBean> list = null;
        try {
            list = DatabaseManager.getInstance(context).getDbUtils().findAll(OfflineVideoRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Removes all rows of the table; a failure is only printed, so the caller is not told.
     */
    public void deleteAll() {
        try {
            DatabaseManager.getInstance(context).getDbUtils().deleteAll(OfflineVideoRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
