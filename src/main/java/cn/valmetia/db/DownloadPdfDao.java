/*
 * Saves and looks up downloaded PDF records keyed by coursewareId, using the shared DbUtils from
 * DatabaseManager. Neither method throws; failures are printed and yield no write or a null
 * result.
 */
package cn.valmetia.db;

import android.content.Context;

import cn.valmetia.bean.local.DownloadPdfBean;
import cn.valmetia.db.manager.DatabaseManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DownloadPdfDao {

    private static DownloadPdfDao instance;
    private Context context;

    private DownloadPdfDao(Context context) {
        this.context = context;
    }
    public static DownloadPdfDao getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadPdfDao(context);
        }
        return instance;
    }

    /**
     * Uses saveOrUpdate, so saving a bean whose row already exists overwrites it instead of adding
     * a second row.
     */
    public void save(final DownloadPdfBean downloadPdfBean) {
        try {
            DatabaseManager.getInstance(context).getDbUtils().saveOrUpdate(downloadPdfBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first row with this coursewareId, or null when there is none or the query fails.
     */
    public DownloadPdfBean findByCoursewareId(String coursewareId) {
        DownloadPdfBean downloadPdfBean = null;
        try {
            downloadPdfBean = DatabaseManager.getInstance(context).getDbUtils().findFirst(
                    Selector.from(DownloadPdfBean.class).where("coursewareId", "=", coursewareId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadPdfBean;
    }

}
