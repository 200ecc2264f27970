/*
 * Keeps PDF download records in the shared database through DatabaseManager's xUtils DbUtils, and
 * looks them up by coursewareId. One instance is made lazily, and each method catches and prints
 * DbException, so a failure shows only as a null result or no change.
 */
package cn.valmetia.db;

import android.content.Context;

import cn.valmetia.bean.local.DownloadPdfBean;
import cn.valmetia.db.base.DatabaseManager;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class PdfDataBaseManager {
    private static PdfDataBaseManager INSTANCE;
    private Context mContext;

    public static PdfDataBaseManager getInstance(Context context) {
        if (INSTANCE == null) {
            // The first context passed is kept, and later arguments are ignored.
            INSTANCE = new PdfDataBaseManager(context);
        }
        return INSTANCE;
    }

    private PdfDataBaseManager(Context context) {
        mContext = context;
    }

    public void updateDownloadPdfBean(DownloadPdfBean bean) {
        try {
            DatabaseManager.getInstance(mContext).getDbUtils().saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DownloadPdfBean getDownloadPdfByCoursewareId(String id) {
        DownloadPdfBean bean = null;
        try {
            bean = DatabaseManager.getInstance(mContext).getDbUtils().findFirst(Selector.from(DownloadPdfBean.class)
                    .where("coursewareId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // This is null both when no row matches and when the query threw.
        return bean;
    }

    public void clearTable() {
        try {
            // dropTable removes the whole table, not just its rows.
            DatabaseManager.getInstance(mContext).getDbUtils().dropTable(DownloadPdfBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
