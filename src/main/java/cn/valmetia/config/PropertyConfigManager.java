/*
 * A lazily built singleton that forwards property reads and writes to ProperConfig for its stored
 * context. clearAppCache wipes databases and the internal cache through DataCleanManager, then
 * removes each property whose key starts with "temp". cleanCookie removes the "cookie" key.
 * getAppId returns a stored random UUID, creating and saving one on first use or whenever the
 * stored value is empty.
 */
package cn.valmetia.config;

import android.content.Context;
import android.text.TextUtils;

import cn.valmetia.cache.DataCleanManager;

import java.util.Properties;
import java.util.UUID;

public class PropertyConfigManager {

	private static PropertyConfigManager mPropertyConfigManager;

	private Context mContext;

	private PropertyConfigManager(Context context) {

		this.mContext = context;
	}

	public static PropertyConfigManager getPropertyConfigManager(Context ctx) {

		if (mPropertyConfigManager == null) {
			mPropertyConfigManager = new PropertyConfigManager(ctx);
		} else if (mPropertyConfigManager.mContext == null) {
			mPropertyConfigManager.mContext = ctx;
		}
		return mPropertyConfigManager;
	}

	/**
	 * 清除保存的缓存及缓存Temp
	 */
	public void clearAppCache() {
		// 清除数据缓存
		DataCleanManager.cleanDatabases(mContext);
		// 清除内部缓存
		DataCleanManager.cleanInternalCache(mContext);

		// 删除临时属性
		Properties props = getProperties();
		for (Object key : props.keySet()) {
			String _key = key.toString();
			// Only keys with the "temp" prefix are removed. For example, "tempToken" goes and
			// "cookie" stays.
			if (_key.startsWith("temp"))
				removeProperty(_key);
		}
	}

	/**
	 * 清除登录信息
	 */
	public void cleanCookie() {
		removeProperty("cookie");
	}

	public void removeProperty(String... key) {
		ProperConfig.getProperConfig(mContext).remove(key);
	}

	public boolean containsProperty(String key) {
		Properties props = getProperties();
		return props.containsKey(key);
	}

	public Properties getProperties() {
		return ProperConfig.getProperConfig(mContext).get();
	}

	public void setProperties(Properties ps) {
		ProperConfig.getProperConfig(mContext).set(ps);
	}

	public void setProperty(String key, String value) {
		ProperConfig.getProperConfig(mContext).set(key, value);
	}

	public String getProperty(String key) {
		return ProperConfig.getProperConfig(mContext).get(key);
	}

	public String getAppId() {
		String uniqueID = getProperty("APP_UNIQUEID");
		// TextUtils.isEmpty treats both null and an empty string as missing, so either case makes
		// a new UUID.
		if (TextUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString();
			setProperty("APP_UNIQUEID", uniqueID);
		}
		return uniqueID;
	}

}
