/*
 * Keeps key/value settings in a Properties file inside an app-private folder. Each write reads the
 * whole file, changes that copy in memory and writes it all back, so the file is the only shared
 * state between calls.
 */
package cn.valmetia.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * <p>Description: 以Properties文件保存的配置 (app_config/config)</p>
 * Every call reads the file again, so get() returns a copy, not the live store.
 */
public class ProperConfig {

	private static final String APP_CONFIG = "config";
	private static ProperConfig mProperConfig;

	private Context mContext;

	private ProperConfig(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's ctx is stored; later arguments are ignored.
	 */
	public static ProperConfig getProperConfig(Context ctx) {
		if (mProperConfig == null) {
			mProperConfig = new ProperConfig(ctx);
		}
		return mProperConfig;
	}

	private File getFile() {
		// getDir creates the folder when it is missing; the file inside carries the same name.
		return new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
	}

	public Properties get() {
		Properties props = new Properties();
		File file = getFile();
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				// A missing file yields an empty Properties, and a read that fails part way leaves
				// whatever was loaded, instead of throwing.
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	public String get(String key) {
		return get().getProperty(key);
	}

	private void save(Properties props) {
		try (FileOutputStream out = new FileOutputStream(getFile())) {
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void set(Properties ps) {
		Properties props = get();
		// Keys present in ps overwrite the stored ones; stored keys not in ps remain.
		props.putAll(ps);
		save(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		// Properties rejects a null value with NullPointerException, so value must not be null.
		props.setProperty(key, value);
		save(props);
	}

	public void remove(String... keys) {
		Properties props = get();
		for (String key : keys) {
			props.remove(key);
		}
		save(props);
	}
}
