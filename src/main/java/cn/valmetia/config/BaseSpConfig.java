/*
 * Wraps one SharedPreferences file and a single shared Editor for subclasses. Every getter and
 * setter first calls init, which opens the file and its editor only on the first call. Setters
 * only stage values in that editor, and nothing is written until commit or save2Sp(true) applies
 * it asynchronously. initBaseConfig must run first so a context is available.
 */
package cn.valmetia.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Description: 基础的SP存取类</p>
 */

public class BaseSpConfig {

	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	protected Context mContext;

	public void initBaseConfig(Context context) {
		mContext = context;
	}

	private void init(String spFileName) {
		// The file name matters only on the first call. Later calls that pass another name still
		// read and write the first file.
		if (sp == null || edit == null) {
			sp = mContext.getSharedPreferences(spFileName, Context.MODE_MULTI_PROCESS);
			edit = sp.edit();
		}
	}

	public String getString(String spFileName, String key, String defaultValue) {
		init(spFileName);
		return sp.getString(key, defaultValue);
	}

	public void setString(String spFileName, String key, String value) {
		init(spFileName);
		edit.putString(key, value);
	}

	public boolean getBoolean(String spFileName, String key, boolean defaultValue) {
		init(spFileName);
		return sp.getBoolean(key, defaultValue);
	}

	public void setBoolean(String spFileName, String key, boolean value) {
		init(spFileName);
		edit.putBoolean(key, value);
	}

	public void setInt(String spFileName, String key, int value) {
		init(spFileName);
		edit.putInt(key, value);
	}

	public int getInt(String spFileName, String key, int defaultValue) {
		init(spFileName);
		return sp.getInt(key, defaultValue);
	}

	public void setFloat(String spFileName, String key, float value) {
		init(spFileName);
		edit.putFloat(key, value);
	}

	public float getFloat(String spFileName, String key, float defaultValue) {
		init(spFileName);
		return sp.getFloat(key, defaultValue);
	}

	public void setLong(String spFileName, String key, long value) {
		init(spFileName);
		edit.putLong(key, value);
	}

	public long getLong(String spFileName, String key, long defaultValue) {
		init(spFileName);
		return sp.getLong(key, defaultValue);
	}

	public boolean hasKey(Context context, String spFileName, String key) {
		init(spFileName);
		return sp.contains(key);
	}

	public void commit() {
		if (edit != null) {
			// apply writes in the background. Because the same editor is reused, every value
			// staged by the setters goes out together.
			edit.apply();
		}
	}

	/**
	 * 清空数据<br>
	 */
	public void clearPreference(Context context) {
		// Does nothing if no getter or setter has run yet. Clearing uses a fresh editor, so values
		// already staged in the shared editor are left untouched.
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.apply();
		}
	}

	protected void save2Sp() {
		commit();
	}

	public void save2Sp(boolean isSave) {
		if (isSave) {
			save2Sp();
		}
	}
}
