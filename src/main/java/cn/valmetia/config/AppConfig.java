/*
 * Reads and writes app-wide settings in one preferences file through the inherited BaseSpConfig
 * helpers, and hands dev mode and app id to the shared AppConfigManager. One instance is kept in a
 * static field and built by the first getInstance call. The static directory fields are plain
 * public strings with no defaults, so they stay null until something assigns them.
 */
package cn.valmetia.config;

import android.content.Context;

/**
 * <p>Description: 程序全局配置: 平台/机构, 最新版本信息, 运行模式和存放目录</p>
 * Same file as AppConfigManager ("appConfig.preferences"); every setter is written at once, so a
 * value holds even when no applyIf(true) follows.
 */
public class AppConfig extends BaseSpConfig {

	private static final String SP_FILE_NAME = "appConfig.preferences";
	private static AppConfig mAppConfig;

	// 存放目录, set by the application on start
	public static String cacheDir;
	public static String logDir;
	public static String imageDir; //以分隔符结尾
	public static String downloadDir;

	private AppConfigManager manager;

	private AppConfig(Context ctx) {
		initBaseConfig(ctx);
		manager = AppConfigManager.getAppconfigManager(ctx);
	}

	/**
	 * The first caller's ctx builds the instance; later ctx arguments are ignored unless the
	 * stored mContext has become null.
	 */
	public static AppConfig getInstance(Context ctx) {
		if (mAppConfig == null) {
			mAppConfig = new AppConfig(ctx);
		} else if (mAppConfig.mContext == null) {
			mAppConfig.mContext = ctx;
		}
		return mAppConfig;
	}

	/**
	 * 运行模式: 1 开发, 2 测试, 3 正式
	 */
	public int getAppMode() {
		return manager.getDevMode();
	}

	/**
	 * 平台: 1 示例学苑, 2 省平台, 3 机构
	 */
	public int getServerMode() {
		// Returns 1 when nothing has been stored yet; getUserType reads this same value, so after
		// setServerMode(3) getUserType() also returns 3.
		return getInt(SP_FILE_NAME, "pre_key_server_mode", 1);
	}

	public void setServerMode(int serverMode) {
		setInt(SP_FILE_NAME, "pre_key_server_mode", serverMode);
		commit();
	}

	/**
	 * 注册的用户类型: 3 为机构用户, i.e. the server mode
	 */
	public int getUserType() {
		return getServerMode();
	}

	public int getOrgId() {
		// Reads 0 until an organisation id is saved.
		return getInt(SP_FILE_NAME, "pre_key_org_id", 0);
	}

	public void setOrgId(int orgId) {
		setInt(SP_FILE_NAME, "pre_key_org_id", orgId);
		commit();
	}

	public String getOrgName() {
		return getString(SP_FILE_NAME, "pre_key_org_name", "");
	}

	public void saveOrgName(String orgName) {
		setString(SP_FILE_NAME, "pre_key_org_name", orgName);
		commit();
	}

	public String getOrgLogo() {
		return getString(SP_FILE_NAME, "pre_key_org_logo", "");
	}

	public void saveOrgLogo(String orgLogo) {
		setString(SP_FILE_NAME, "pre_key_org_logo", orgLogo);
		commit();
	}

	/**
	 * 机构是否需要登录: 1 需要
	 */
	public int getQyLogin() {
		// Defaults to 0, so login counts as not required until setQyLogin(1) is stored.
		return getInt(SP_FILE_NAME, "pre_key_qy_login", 0);
	}

	public void setQyLogin(int qyLogin) {
		setInt(SP_FILE_NAME, "pre_key_qy_login", qyLogin);
		commit();
	}

	public void setQyRegister(int qyRegister) {
		setInt(SP_FILE_NAME, "pre_key_qy_register", qyRegister);
		commit();
	}

	/**
	 * 进程标记 (AppConfigManager's app id)
	 */
	public int getAppId() {
		return manager.getAppId();
	}

	/**
	 * isSave2Sp is passed unchanged to the manager, which decides whether the id is persisted.
	 */
	public void saveAppId(int appId, boolean isSave2Sp) {
		manager.setAppId(appId, isSave2Sp);
	}

	/**
	 * 服务器上最新的版本号
	 */
	public int getLatestVersionCode() {
		// Reads 0 before any version has been stored.
		return getInt(SP_FILE_NAME, "pre_key_version_code", 0);
	}

	public void setLatestVersionCode(int versionCode) {
		setInt(SP_FILE_NAME, "pre_key_version_code", versionCode);
		commit();
	}

	/**
	 * 服务器上最新的版本名
	 */
	public void setLatestVersionName(String versionName) {
		setString(SP_FILE_NAME, "pre_key_version_name", versionName);
		commit();
	}

	/**
	 * 最新版本的下载路径
	 */
	public String getApkUrl() {
		return getString(SP_FILE_NAME, "pre_key_apk_url", "");
	}

	public void setApkUrl(String url) {
		setString(SP_FILE_NAME, "pre_key_apk_url", url);
		commit();
	}

	/**
	 * Only this object's own store is flushed; unlike UserConfig.applyIf, the manager's save2Sp is
	 * not called here.
	 */
	public void applyIf(boolean isSave) {
		save2Sp(isSave);
	}
}
