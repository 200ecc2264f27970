/*
 * Declares the key-based download operations that a concrete manager such as CCDownloadManager
 * implements.
 */
package cn.valmetia.download.base;

public abstract class DownloadBase {
	public abstract void download(String key);
	public abstract void pause(String key);
	public abstract void cancel(String key);
	public abstract int getDownloadStatus(String key);
	public abstract void getCurretnDownloadInfo();
}
