/*
 * Opens one xUtils database through DbUtils, creates the tables for download tasks, downloaded
 * materials and course details, and hands the shared DbUtils to callers that run their own
 * queries. One instance is created on the first getInstance call and kept after that.
 */
package cn.valmetia.db.base;

import android.content.Context;

import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.bean.local.DownloadInfoBean;
import cn.valmetia.bean.local.DownloadPdfBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DatabaseManager {
	private static DatabaseManager INSTANCE = null;
	private DbUtils mDbUtils = null;

	/**
	 * Only the first call's context is used; contexts passed to later calls are ignored.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DatabaseManager(context);
		}
		return INSTANCE;
	}

	private DatabaseManager(Context context) {
		mDbUtils = DbUtils.create(context, "jxtech", 2,new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				
			}
		});
		
		// A DbException is only printed, so the manager is still built even if a table could not
		// be created.
		try {
			
			//下载任务
			mDbUtils.createTableIfNotExist(DownloadInfoBean.class);
			//下载资料的表
			mDbUtils.createTableIfNotExist(DownloadPdfBean.class);
			
			mDbUtils.createTableIfNotExist(CourseDetailBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public DbUtils getDbUtils() {
		return mDbUtils;
	}

	/**
	 * Drops the two download tables; the course detail table is kept.
	 */
	public void clearTable() {
		try {
			mDbUtils.dropTable(DownloadInfoBean.class);
			mDbUtils.dropTable(DownloadPdfBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
