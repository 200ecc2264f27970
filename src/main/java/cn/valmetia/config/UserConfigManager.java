/*
 * Keeps the signed-in user's id, token and name in memory, mirrored to userConfig.preferences
 * through BaseSpConfig. Search history and two video network switches are read straight from the
 * file instead. The constructor loads the three user fields once, and getInstance builds the
 * singleton on its first call. Each setter stages its value in the shared editor, but nothing in
 * this class commits it, so callers must call commit or save2Sp to persist the change.
 */
package cn.valmetia.config;

import android.content.Context;

/**
 * <p>Description: App中存储用户信息的类</p>
 */

public class UserConfigManager extends BaseSpConfig {

	private static final String SP_FILE_NAME = "userConfig";
	private static UserConfigManager mUserConfigManager;
	private static String mSpFileName; //当前用于存放导入SP中读取的存储文件名

	private Integer userId; //用户ID
	private String userToken; //登录成功后的token
	private String userName; //登录成功后的用户名

	private UserConfigManager(Context ctx) {
		initBaseConfig(ctx);
		mSpFileName = SP_FILE_NAME + ".preferences"; //存储的文件名;
		importPref2Mem();
	}

	public static UserConfigManager getInstance(Context ctx) {
		if (UserConfigManager.mUserConfigManager == null) {
			UserConfigManager.mUserConfigManager = new UserConfigManager(ctx);
		} else if (UserConfigManager.mUserConfigManager.mContext == null) {
			UserConfigManager.mUserConfigManager.mContext = ctx;
		}
		return UserConfigManager.mUserConfigManager;
	}

	/**
	 * 导入首选项数据对象
	 */
	private void importPref2Mem() {
		// Missing keys load as 0 for the id and as empty strings for the token and name.
		userId = getInt(mSpFileName, "pre_key_userId", 0);
		userToken = getString(mSpFileName, "pre_key_userToken", "");
		userName = getString(mSpFileName, "pre_key_userName", "");
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer value) {
		this.userId = value;
		// A null id is stored as 0 while the field keeps null. After the next load from the file,
		// getUserId returns 0 instead of null.
		setInt(mSpFileName, "pre_key_userId", value == null ? 0 : value);
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String value) {
		this.userToken = value;
		setString(mSpFileName, "pre_key_userToken", value == null ? "" : value);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		this.userName = value;
		setString(mSpFileName, "pre_key_userName", value == null ? "" : value);
	}

	/**
	 * <p>Description: 获取首选项中保存的是否有搜索之前的搜索记录</p>
	 */
	public String getSearchHistory() {
		return getString(mSpFileName, "pre_key_cfg_search_history", "");
	}

	/**
	 * <p>Description: 设置首选项文件中路径搜索记录</p>
	 */
	public void setSearchHistory(String value) {
		setString(mSpFileName, "pre_key_cfg_search_history", value);
	}

	/**
	 * <p>Description: 获取WiFi手机网络下视频缓存的状态</p>
	 */
	public boolean isWifiDownloadVideo() {
		// Both video switches default to true until they are first set.
		return getBoolean(mSpFileName, "pre_key_wifi_download_video", true);
	}

	/**
	 * <p>Description: 设置WiFi手机移动网络下视频缓存的转态</p>
	 */
	public void setIsWifiDownloadVideo(boolean isWifiDownloadVideo) {
		setBoolean(mSpFileName, "pre_key_wifi_download_video", isWifiDownloadVideo);
	}

	/**
	 * <p>Description: 获取WiFi手机网络下是否可以播放视频</p>
	 */
	public boolean isWifiPlayVideo() {
		return getBoolean(mSpFileName, "pre_key_wifi_play_video", true);
	}

	/**
	 * <p>Description: 设置WiFi手机网络下是否可以播放视频</p>
	 */
	public void setIsWifiPlayVideo(boolean isWifiPlayVideo) {
		setBoolean(mSpFileName, "pre_key_wifi_play_video", isWifiPlayVideo);
	}
}
