/*
 * Opens the application's database once and makes sure each bean table exists, then hands the same
 * DbUtils to every DAO. The first getInstance call builds it with whatever context it receives;
 * later calls return that instance and ignore their context.
 */
package cn.valmetia.db.manager;

import android.content.Context;

import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.local.CourseWareFileInfoBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.bean.local.DownloadPdfBean;
import cn.valmetia.bean.local.OfflineVideoRecordBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DatabaseManager {

    private static DatabaseManager instance;
    private DbUtils dbUtils;

    private DatabaseManager(Context context) {
        // Opens the database named "jxtech" at schema version 3; the listener is called when an
        // existing database has a lower version.
        dbUtils = DbUtils.create(context, "jxtech", 3, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // no migration is performed on upgrade
            }
        });
        // All tables share one try block, so if one creation throws, the tables listed after it
        // are not created in this call.
        try {
            dbUtils.createTableIfNotExist(DownloadInfoBean.class);
            dbUtils.createTableIfNotExist(DownloadPdfBean.class);
            dbUtils.createTableIfNotExist(CourseWareFileInfoBean.class);
            dbUtils.createTableIfNotExist(CourseDetailBean.class);
            dbUtils.createTableIfNotExist(OfflineVideoRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DatabaseManager getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }
}
