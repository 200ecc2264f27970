/*
 * Stand-in for DownloadListener of the CC video SDK (com.bokecc.sdk.mobile.download), which no
 * registry serves. Downloader calls it on the main thread.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

    void handleProcess(long finished, long total, String videoId);

    /** status: 100 waiting, 200 downloading, 300 paused, 400 finished. */
    void handleStatus(String videoId, int status);

    void handleException(DreamwinException exception, int status);

    void handleCancel(String videoId);
}
