/*
 * Runs the app's start-up in onCreate and keeps the one Application object in a static field that
 * getInstance and context return. The order matters: the folders come first because the log setup
 * reads AppConfig.logDir. The server addresses are then chosen from the saved app mode, and only
 * after that do logging and crash capture start.
 */
package cn.valmetia.application;

import android.app.Application;
import android.content.Context;

import cn.valmetia.config.AppConfig;
import cn.valmetia.config.AppConfigManager;
import cn.valmetia.protocol.HttpUrls;

import com.ll.lib.log.ToolLog;

import java.io.File;

/**
 * 应用程序对象: holds the instance and does the start-up work (存放目录, 服务器地址, 日志, 崩溃捕获)
 * before any screen or request runs.
 */
public class AppContext extends Application {

	private static AppContext instance;

	public static AppContext getInstance() {
		return instance;
	}

	public static Context context() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other step, so code reached from those steps can already call getInstance
		// or context.
		instance = this;
		initAppDir();
		HttpUrls.init(AppConfig.getInstance(this).getAppMode());
		ToolLog.initSetting(this, AppConfigManager.LOG_ENVIRONMENT, AppConfig.logDir);
		CrashHandler.getInstance().init(this);
	}

	/**
	 * 创建存放目录, under the app's own files and cache folders
	 */
	private void initAppDir() {
		// The HTTP cache goes under the cache folder, which the system may clear; logs, images and
		// downloads go under the files folder.
		AppConfig.cacheDir = new File(getCacheDir(), "http").getAbsolutePath();
		AppConfig.logDir = new File(getFilesDir(), "log").getAbsolutePath();
		// Only imageDir ends with a separator, so callers can append a file name to it directly.
		AppConfig.imageDir = new File(getFilesDir(), "image").getAbsolutePath() + File.separator;
		AppConfig.downloadDir = new File(getFilesDir(), "download").getAbsolutePath();
		String[] dirArr = {AppConfig.cacheDir, AppConfig.logDir, AppConfig.imageDir, AppConfig.downloadDir};
		for (String dir : dirArr) {
			// The result of mkdirs is ignored; a folder that already exists is fine.
			new File(dir).mkdirs();
		}
	}
}
