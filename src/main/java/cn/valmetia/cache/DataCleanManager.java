/*
 * Both public methods locate one app directory and pass it to deleteFilesByDirectory, which
 * removes only the files directly inside it.
 */
package cn.valmetia.cache;

import android.content.Context;

import java.io.File;

/**
 * <p>Description: 清除本应用的数据库和缓存文件</p>
 */
public class DataCleanManager {

	/**
	 * 清除本应用所有数据库 (/data/data/包名/databases)
	 */
	public static void cleanDatabases(Context context) {
		// The name "x" need not exist: getDatabasePath only builds a path, and its parent is the
		// databases folder.
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	/**
	 * 清除本应用内部缓存 (/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 只删除目录下的文件, 不删子目录
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isFile()) {
					item.delete();
				}
			}
		}
	}
}
