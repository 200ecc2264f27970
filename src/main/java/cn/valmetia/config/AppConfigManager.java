/*
 * Holds app-wide settings in a lazily built singleton on top of BaseSpConfig. Dev mode, version
 * code and version name live only in memory, while the app id is kept in appConfig.preferences.
 * getAppconfigManager creates the instance on the first call and supplies a context if the
 * existing instance has none. It must run before initAppDir, which derives five directories from
 * that context's external cache path and creates any that are missing. The static directory fields
 * stay null until initAppDir runs.
 */
package cn.valmetia.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * <p>
 * Description: 程序全局配置类
 * /data/data/包名/shared_pref
 * 全局唯一对象
 * <p>
 */

public class AppConfigManager extends BaseSpConfig {

	public static final String APP_NAME = "ValmeTia:";
	public static final byte LOG_ENVIRONMENT = 0x04; //日志环境

	private static AppConfigManager mAppConfigManager;

	private int devMode; //开发者，开发环境
	private int versionCode;
	private String versionName;

	public static final String DIR_SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String DIR_FILE;
	public static String DIR_IMAGE;
	public static String DIR_DOWNLOAD;
	public static String DIR_LOG;
	public static String DIR_APK;
	private static final String SP_FILE_NAME = "appConfig"; //存储的文件名

	private static String mSpFileName; //当前用于存放配置信息的文件名

	private AppConfigManager(Context context) {
		initBaseConfig(context);
		// Dev mode starts at 3 for each new instance and is never written to preferences.
		devMode = 3;
		mSpFileName = SP_FILE_NAME + ".preferences";
		importPreferences();
	}

	public static AppConfigManager getAppconfigManager(Context ctx) {
		if (mAppConfigManager == null) {
			mAppConfigManager = new AppConfigManager(ctx);
		} else if (mAppConfigManager.mContext == null) {
			mAppConfigManager.mContext = ctx;
		}
		return mAppConfigManager;
	}

	private void importPreferences() {

	}

	/**
	 * 程序初始化，创建存放目录
	 */
	public void initAppDir() {

		String cache_path = mContext.getExternalCacheDir().getAbsolutePath();
		// String.replace swaps every occurrence of "cache", so a path like /x/cache becomes
		// /x/jxtech/file, and the other four directories follow the same pattern.
		AppConfigManager.DIR_FILE = cache_path.replace("cache", "jxtech" + "/file");
		AppConfigManager.DIR_IMAGE = cache_path.replace("cache", "jxtech" + "/image");
		AppConfigManager.DIR_DOWNLOAD = cache_path.replace("cache", "jxtech" + "/download");
		AppConfigManager.DIR_LOG = cache_path.replace("cache", "jxtech" + "/log");
		AppConfigManager.DIR_APK = cache_path.replace("cache", "jxtech" + "/apk");
		String[] dirArr = {AppConfigManager.DIR_FILE, AppConfigManager.DIR_IMAGE, AppConfigManager.DIR_LOG, AppConfigManager.DIR_DOWNLOAD, AppConfigManager.DIR_APK};
		for (int i = 0; i < dirArr.length; i++) {
			File _FileDir = new File(dirArr[i]);
			if (!_FileDir.exists()) {
				_FileDir.mkdirs();
			}
		}

	}

	//========================================================应用程序描述信息===============================================

	public int getDevMode() {
		return devMode;
	}

	public void setDevMode(int devMode) {
		this.devMode = devMode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int version) {
		this.versionCode = version;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getAppId() {
		// With no stored value, the default is the current process id, and that default is not
		// written back.
		return getInt(mSpFileName, "pre_key_userName", android.os.Process.myPid());
	}

	public void setAppId(int appId, boolean isSave2Sp) {
		setInt(mSpFileName, "pre_key_userName", appId);
		// The value reaches the file only when isSave2Sp is true. Otherwise it stays in the shared
		// editor until a later commit.
		save2Sp(isSave2Sp);
	}
}
