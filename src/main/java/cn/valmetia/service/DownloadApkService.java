/*
 * Downloads an APK on a worker thread, showing progress in a notification and handing each step to
 * registered listeners. Listeners are added through the DownloadBinder. The URL and title come
 * from the intent given to onBind or onStartCommand, and a download uses whichever values were
 * stored last. download runs one worker thread at a time: saveTo streams the body and reports
 * progress, then the worker shows the final notification, posts the installer launch, reports the
 * outcome and stops the service. report posts every delivery to the main looper, so listeners run
 * on the main thread.
 */
package cn.valmetia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import cn.valmetia.callback.ResponseCallback;
import cn.valmetia.interf.ICallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the APK at the "download_url" extra into the app's files folder, showing the progress
 * in a notification titled with the "title" extra. The callbacks get the percent (Integer) while it
 * runs, then the File, or the IOException when it fails.
 */
public class DownloadApkService extends Service {

    /**
     * A single id for every notify call, so each progress update and the final done or failed
     * state replace the same notification rather than stacking.
     */
    private static final int NOTIFICATION_ID = 4097;

    /**
     * Set by readExtras and copied once when a download starts.
     */
    private String downloadUrl;
    /**
     * Used as the notification title and inside the file name; it is null when the intent had no
     * "title" extra.
     */
    private String title;
    /**
     * Stops a second download from starting; download sets it and the worker thread clears it
     * after reporting.
     */
    private boolean downloading = false;
    /**
     * Each listener receives every progress Integer, then the File or the IOException.
     */
    private final List<ResponseCallback> callbacks = new ArrayList<>();
    /**
     * A second list that receives the same objects as callbacks, through OnBackResult.
     */
    private final List<ICallbackResult> callbackResults = new ArrayList<>();
    /**
     * report and the installer launch post to this handler, so listeners and startActivity run on
     * the main thread rather than on the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {

        /**
         * Appends despite the name, so registering the same listener twice delivers every report
         * twice.
         */
        public void setCallback(ResponseCallback callback) {
            callbacks.add(callback);
        }

        public void addCallback(ICallbackResult callback) {
            callbackResults.add(callback);
        }

        /**
         * startDownload and start behave the same way, and download ignores either call while a
         * download is running.
         */
        public void startDownload() {
            download();
        }

        public void start() {
            download();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only records the extras; the transfer begins when a binder method calls download.
        readExtras(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // An intent without "download_url" keeps the values stored earlier, so a bind with an
        // empty intent can come before the start that supplies them.
        readExtras(intent);
        return binder;
    }

    private void readExtras(Intent intent) {
        // The URL must be present before either field is overwritten, so an intent carrying only a
        // title changes nothing.
        if (intent != null && intent.getStringExtra("download_url") != null) {
            downloadUrl = intent.getStringExtra("download_url");
            title = intent.getStringExtra("title");
        }
    }

    private synchronized void download() {
        // Because the method is synchronized, the check and the set happen together; a call made
        // while downloading returns without reporting anything.
        if (downloading) {
            return;
        }
        downloading = true;
        // A final local, so the worker uses this call's URL even if readExtras replaces the field
        // in the meantime.
        final String url = downloadUrl;
        // For example, title "2" gives files/update_2.apk, which a later download with the same
        // title overwrites.
        final File apkFile = new File(getFilesDir(), "update_" + title + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    saveTo(url, apkFile);
                    result = apkFile;
                } catch (IOException e) {
                    // A partial file is deleted on failure so the installer is never pointed at a
                    // truncated APK.
                    apkFile.delete();
                    result = e;
                }
                // Only a successful download gets an installer intent; a null intent makes
                // notifyProgress show the failure text.
                final Intent install = result instanceof File ? installIntent(apkFile) : null;
                // Passing 100 always switches the notification to its final form, whether the
                // download succeeded or failed.
                notifyProgress(100, install);
                if (install != null) {
                    // This is posted before report posts, so the install screen is started before
                    // listeners receive the File.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(install);
                        }
                    });
                }
                report(result);
                // Cleared before stopSelf so that a download requested afterwards is not ignored.
                downloading = false;
                stopSelf();
            }
        }).start();
    }

    private void saveTo(String url, File apkFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A reply other than 200 fails before any file is created; for example, a 404 becomes
            // IOException "HTTP 404 <url>".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            // This is -1 when the server sends no length, which makes every percent below 0.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // For example, 4096 of 8192 bytes gives 50; long arithmetic keeps done * 100
                    // from overflowing on large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reports only when the whole percent changes, so a body of many chunks yields
                    // at most 101 reports.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // The 100 notification is left to download's final call, which also shows
                        // done or failed; listeners still get 100 as an Integer.
                        if (percent < 100) {
                            notifyProgress(percent, null);
                        }
                        report(percent);
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws, before the connection
                // is released.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * One task per report; the listener lists are read when the task runs on the main looper, not
     * when it is posted.
     */
    private void report(final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ResponseCallback callback : callbacks) {
                    callback.onResponse(result);
                }
                for (ICallbackResult callback : callbackResults) {
                    callback.OnBackResult(result);
                }
            }
        });
    }

    /**
     * The package installer on the downloaded file: from Android 7 on through the app's FileProvider,
     * which lends it read access; before that as a file:// URI to the file, made readable for it.
     */
    private Intent installIntent(File apkFile) {
        Uri apk = Uri.fromFile(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", the name the provider has to
            // be registered under.
            apk = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        } else {
            apkFile.setReadable(true, false);
        }
        // NEW_TASK is needed because startActivity is called from a service, which has no task of
        // its own.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** install: null while it runs or when it failed, else the installer that a tap on "下载完成" opens. */
    private void notifyProgress(int percent, Intent install) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every call, because on Android 8 and later a notification is posted only
            // to an existing channel.
            manager.createNotificationChannel(new NotificationChannel("download_apk", "下载更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download_apk")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        // Below 100 the bar is determinate; for example, 37 shows "37%" and a bar filled 37 of
        // 100.
        if (percent < 100) {
            builder.setContentText(percent + "%").setProgress(100, percent, false);
        } else {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentText(install != null ? "下载完成" : "下载失败");
            if (install != null) {
                // A tap opens the installer and auto-cancel then removes the notification;
                // FLAG_UPDATE_CURRENT puts this intent's extras into any earlier pending intent
                // with request code 0.
                builder.setAutoCancel(true).setContentIntent(
                        PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
