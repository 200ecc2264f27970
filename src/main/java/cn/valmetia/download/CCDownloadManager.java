/*
 * Keeps SDK Downloader objects in a map keyed by string and routes the DownloadBase operations to
 * the matching one by key. A caller registers a task with addDownloadTask before download, pause
 * or cancel can reach it. Any call with an unknown key does nothing, and getDownloadStatus then
 * reports 100.
 */
package cn.valmetia.download;

import cn.valmetia.download.base.DownloadBase;

import com.bokecc.sdk.mobile.download.Downloader;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CCDownloadManager extends DownloadBase {
	private static CCDownloadManager INSTANCE = null;

	private CCDownloadManager() {

	}

	public static CCDownloadManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CCDownloadManager();
		}
		return INSTANCE;
	}

	/**
	 * ConcurrentHashMap lets entries be added and removed while another thread reads them. A put
	 * with an existing key replaces the old Downloader.
	 */
	private ConcurrentHashMap<String, Downloader> mDownloadMap = new ConcurrentHashMap<String, Downloader>();

	public void addDownloadTask(String key, Downloader value) {
		mDownloadMap.put(key, value);
	}

	public void removeDownloadTask(String key) {
		mDownloadMap.remove(key);
	}

	/**
	 * Returns the key of the first entry the iterator yields, or null when the map is empty.
	 * ConcurrentHashMap iteration order is not insertion order.
	 */
	public String getAvailableDownloader() {
		String key = null;
		Iterator<Map.Entry<String, Downloader>> it = mDownloadMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Downloader> entry = it.next();
			key = entry.getKey();
			break;
		}
		return key;
	}

	public Downloader getDownloader(String key) {
		return mDownloadMap.get(key);
	}

	@Override
	public void pause(String id) {
		Downloader downloader = mDownloadMap.get(id);
		if (downloader != null) {
			downloader.pause();
		}
	}

	@Override
	public void download(String id) {
		Downloader downloader = mDownloadMap.get(id);
		if (downloader != null) {
			// Status 100 calls start() and status 300 calls resume(). Any other status leaves the
			// downloader as it is.
			if (downloader.getStatus() == 100) {
				downloader.start();
			}
			if (downloader.getStatus() == 300) {
				downloader.resume();
			}
		}
	}

	@Override
	public void cancel(String id) {
		Downloader downloader = mDownloadMap.get(id);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	@Override
	public void getCurretnDownloadInfo() {

	}

	@Override
	public int getDownloadStatus(String id) {
		int status = 100;
		Downloader downloader = mDownloadMap.get(id);
		if (downloader == null) {
			status = 100;
		} else {
			status = downloader.getStatus();
		}
		return status;
	}

}
