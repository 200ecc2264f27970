/*
 * Keeps the signed-in user's data and switches. The user id, token, name, search history and Wi-Fi
 * switches go through the shared UserConfigManager and are committed there; every other value is
 * read and written through the inherited helpers with this class's file name and committed with
 * commit(). One instance is kept in a static field.
 */
package cn.valmetia.config;

import android.content.Context;

/**
 * <p>Description: App中存储用户信息的类</p>
 * Same file and keys as UserConfigManager ("userConfig.preferences"): the login, the search
 * history and the video switches are read and written through it, so both see one login. Every
 * setter is written at once, so a value holds even when no applyIf(true) follows.
 */
public class UserConfig extends BaseSpConfig {

	private static final String SP_FILE_NAME = "userConfig.preferences";
	private static UserConfig mUserConfig;

	private UserConfigManager manager;

	private UserConfig(Context ctx) {
		initBaseConfig(ctx);
		manager = UserConfigManager.getInstance(ctx);
	}

	/**
	 * The first ctx builds the instance; later ctx arguments are only used when the stored
	 * mContext is null.
	 */
	public static UserConfig getInstance(Context ctx) {
		if (mUserConfig == null) {
			mUserConfig = new UserConfig(ctx);
		} else if (mUserConfig.mContext == null) {
			mUserConfig.mContext = ctx;
		}
		return mUserConfig;
	}

	public Integer getUserId() {
		return manager.getUserId();
	}

	public void setUserId(Integer userId) {
		// manager.commit() is called rather than commit(), since this value lives in the manager's
		// store, not in this class's.
		manager.setUserId(userId);
		manager.commit();
	}

	public String getUserToken() {
		return manager.getUserToken();
	}

	public void setUserToken(String token) {
		manager.setUserToken(token);
		manager.commit();
	}

	/**
	 * getToken and setToken are plain aliases of the user-token methods, so both names read and
	 * write the same value.
	 */
	public String getToken() {
		return getUserToken();
	}

	public void setToken(String token) {
		setUserToken(token);
	}

	public String getUserName() {
		return manager.getUserName();
	}

	/**
	 * 保存用户名
	 */
	public void setUserName(String userName) {
		manager.setUserName(userName);
		manager.commit();
	}

	/**
	 * 用户所属机构
	 */
	public int getOrgId() {
		// Passed with this class's file name, so this org id is kept apart from the one AppConfig
		// stores under the same key.
		return getInt(SP_FILE_NAME, "pre_key_org_id", 0);
	}

	public void setOrgId(int orgId) {
		setInt(SP_FILE_NAME, "pre_key_org_id", orgId);
		commit();
	}

	/**
	 * 上一个登录的用户
	 */
	public int getPreUserId() {
		return getInt(SP_FILE_NAME, "pre_key_pre_userId", 0);
	}

	public void setPreUserId(Integer userId) {
		// A null id is stored as 0, which is also what getPreUserId returns when nothing was
		// saved, so 0 means no previous user.
		setInt(SP_FILE_NAME, "pre_key_pre_userId", userId == null ? 0 : userId);
		commit();
	}

	/**
	 * 用户角色, 教师含 "teacher"
	 */
	public String getUserRoll() {
		// Returns an empty string when no role was saved.
		return getString(SP_FILE_NAME, "pre_key_user_roll", "");
	}

	public void setUserRoll(String userRoll) {
		setString(SP_FILE_NAME, "pre_key_user_roll", userRoll);
		commit();
	}

	/**
	 * This class has no getter for the flag; it is only written here.
	 */
	public void setLoggedOut(boolean loggedOut) {
		setBoolean(SP_FILE_NAME, "pre_key_logged_out", loggedOut);
		commit();
	}

	public String getSearchHistory() {
		return manager.getSearchHistory();
	}

	public void setSearchHistory(String history) {
		manager.setSearchHistory(history);
		manager.commit();
	}

	public void setHistoryChanged(boolean changed) {
		setBoolean(SP_FILE_NAME, "pre_key_history_changed", changed);
		commit();
	}

	public boolean isWifiPlayVideo() {
		return manager.isWifiPlayVideo();
	}

	public void setWifiPlayVideo(boolean wifiPlayVideo) {
		manager.setIsWifiPlayVideo(wifiPlayVideo);
		manager.commit();
	}

	public boolean isWifiDownloadVideo() {
		return manager.isWifiDownloadVideo();
	}

	public void setWifiDownloadVideo(boolean wifiDownloadVideo) {
		manager.setIsWifiDownloadVideo(wifiDownloadVideo);
		manager.commit();
	}

	public boolean isPushMessage() {
		// Defaults to true, so pushes count as on until setPushMessage(false).
		return getBoolean(SP_FILE_NAME, "pre_key_push_message", true);
	}

	public void setPushMessage(boolean pushMessage) {
		setBoolean(SP_FILE_NAME, "pre_key_push_message", pushMessage);
		commit();
	}

	/**
	 * 首次启动
	 */
	public boolean isAppInit() {
		// Reads true until setAppInit(false) is stored, so a fresh install counts as the first
		// start.
		return getBoolean(SP_FILE_NAME, "pre_key_app_init", true);
	}

	public void setAppInit(boolean appInit) {
		setBoolean(SP_FILE_NAME, "pre_key_app_init", appInit);
		commit();
	}

	public void setGuideShown(boolean guideShown) {
		setBoolean(SP_FILE_NAME, "pre_key_guide_shown", guideShown);
		commit();
	}

	/**
	 * 是否提示更新
	 */
	public boolean isShowUpdate() {
		return getBoolean(SP_FILE_NAME, "pre_key_show_update", true);
	}

	public void setShowUpdate(boolean showUpdate) {
		setBoolean(SP_FILE_NAME, "pre_key_show_update", showUpdate);
		commit();
	}

	/**
	 * 不再提示更新的版本号
	 */
	public int getUpdateVersion() {
		// Reads 0 until a version is saved.
		return getInt(SP_FILE_NAME, "pre_key_update_version", 0);
	}

	public void setUpdateVersion(int versionCode) {
		setInt(SP_FILE_NAME, "pre_key_update_version", versionCode);
		commit();
	}

	public void setRemindLater(boolean remindLater) {
		setBoolean(SP_FILE_NAME, "pre_key_remind_later", remindLater);
		commit();
	}

	/**
	 * Flushes both stores with the same isSave flag, this class's first and then the manager's.
	 */
	public void applyIf(boolean isSave) {
		save2Sp(isSave);
		manager.save2Sp(isSave);
	}
}
