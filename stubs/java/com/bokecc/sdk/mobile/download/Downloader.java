/*
 * Stand-in for Downloader of the CC video SDK (com.bokecc.sdk.mobile.download), which no registry
 * serves. Downloads one video by its id from the video service to the file given by setFile:
 *   GET http://video.courses.example/video/file?videoid=<id>&userid=<userId>&definition=<definition>
 * with "Range: bytes=<n>-" when the file already holds n bytes (206 appends, 200 starts over, 416
 * means the file is whole). Status: 100 waiting, 200 downloading, 300 paused, 400 finished.
 * The transfer runs on a background thread; the listener is called on the main thread.
 */
package com.bokecc.sdk.mobile.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    private static final String VIDEO_SERVICE = "http://video.courses.example/video/file";
    private static final int WAIT = 100;
    private static final int DOWNLOAD = 200;
    private static final int PAUSE = 300;
    private static final int FINISH = 400;

    private final String videoId;
    private final String userId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private File file;
    private int definition = 10;
    private DownloadListener listener;
    private volatile int status = WAIT;
    private volatile Thread worker;
    private volatile HttpURLConnection connection;

    /** apiKey signed the requests of the real service; the stand-in service needs no key. */
    public Downloader(String videoId, String userId, String apiKey) {
        this.videoId = videoId;
        this.userId = userId;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void start() {
        if (status == DOWNLOAD || status == FINISH) {
            return;
        }
        setStatus(DOWNLOAD);
        final Thread thread = new Thread("cc-download-" + videoId) {
            @Override
            public void run() {
                transfer(this);
            }
        };
        worker = thread;
        thread.start();
    }

    /** Continues from the bytes already in the file. */
    public void resume() {
        start();
    }

    public synchronized void pause() {
        if (status == DOWNLOAD) {
            stopWorker();
            setStatus(PAUSE);
        }
    }

    /** Stops the transfer; the partial file stays where it is. */
    public synchronized void cancel() {
        stopWorker();
        status = WAIT;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.handleCancel(videoId);
                }
            }
        });
    }

    private void stopWorker() {
        worker = null;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect(); // ends a blocked read
        }
    }

    private void setStatus(final int newStatus) {
        status = newStatus;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.handleStatus(videoId, newStatus);
                }
            }
        });
    }

    private void progress(final long finished, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.handleProcess(finished, total, videoId);
                }
            }
        });
    }

    private void transfer(Thread self) {
        if (file == null) {
            fail(self, ErrorCode.INVALID_REQUEST, "no file set");
            return;
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long done = file.exists() ? file.length() : 0;
            String url = Uri.parse(VIDEO_SERVICE).buildUpon().appendQueryParameter("videoid", videoId)
                    .appendQueryParameter("userid", userId)
                    .appendQueryParameter("definition", String.valueOf(definition)).build().toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && done > 0) {
                conn.disconnect();
                finish(self, done, done);
                return;
            }
            if (code != 200 && code != 206) {
                conn.disconnect();
                fail(self, ErrorCode.NETWORK_ERROR, "HTTP " + code);
                return;
            }
            if (code == 200) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            byte[] buffer = new byte[8192];
            long last = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, code == 206);
            try {
                int n;
                while (worker == self && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (SystemClock.uptimeMillis() - last >= 500) {
                        last = SystemClock.uptimeMillis();
                        progress(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            finish(self, done, total < 0 ? done : total);
        } catch (IOException e) {
            fail(self, ErrorCode.NETWORK_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private synchronized void finish(Thread self, long done, long total) {
        if (worker != self) {
            return; // paused or cancelled meanwhile
        }
        worker = null;
        connection = null;
        progress(done, total);
        setStatus(FINISH);
    }

    private synchronized void fail(Thread self, ErrorCode code, String message) {
        if (worker != self) {
            return;
        }
        worker = null;
        connection = null;
        status = PAUSE; // may be resumed
        final DreamwinException exception = new DreamwinException(code, message);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.handleException(exception, PAUSE);
                }
            }
        });
    }
}
