/*
 * Stand-in for HttpUtils of xUtils 2 (com.lidroid.xutils), which no registry serves. send() makes
 * one HTTP request (query-string parameters in the URL; body parameters form-encoded, or
 * multipart/form-data when a File is among them) and download() saves a URL to a file, resuming a
 * partial file with a Range request when autoResume is set. The work runs on a background thread
 * with HttpURLConnection (so the JVM's proxy setting applies); onStart runs at once on the calling
 * thread, onLoading / onSuccess / onFailure on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * The pool is unbounded, so every request gets a thread at once, while the real HttpUtils
     * queues requests on a pool of three threads by default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Progress is posted at most every 100 ms, while the real RequestCallBack defaults to a rate
     * of 1000 ms that setRate can change.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * send returns nothing to cancel the request with, while the real send returns an HttpHandler;
     * download here likewise returns void.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // GET answers are never cached here, while the real HttpUtils keeps them in
                    // its HttpCache for a short time by default.
                    HttpURLConnection conn = open(withQuery(url, params));
                    conn.setRequestMethod(method.name());
                    if (params != null && !params.getBodyParams().isEmpty()) {
                        writeBody(conn, params.getBodyParams(), callBack);
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    final String body = in == null ? "" : readAll(in);
                    final long length = conn.getContentLengthLong();
                    String message = conn.getResponseMessage();
                    conn.disconnect();
                    if (code >= 300) {
                        failure(callBack, new HttpException(code, body), message);
                        return;
                    }
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body, code, length));
                        }
                    });
                } catch (IOException e) {
                    failure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    /** autoRename (taking the server's file name) is not supported: the target name is kept. */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long done = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection conn = open(url);
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    final int code = conn.getResponseCode();
                    if (code == 416 && done > 0) { // the file is already whole
                        conn.disconnect();
                        progress(callBack, done, done, false);
                        success(callBack, file, code, done);
                        return;
                    }
                    if (code >= 300) {
                        InputStream err = conn.getErrorStream();
                        failure(callBack, new HttpException(code, err == null ? "" : readAll(err)), conn.getResponseMessage());
                        return;
                    }
                    if (code != 206) {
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
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (SystemClock.uptimeMillis() - last >= PROGRESS_INTERVAL_MS) {
                                last = SystemClock.uptimeMillis();
                                progress(callBack, total, done, false);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    progress(callBack, total < 0 ? done : total, done, false);
                    success(callBack, file, code, length);
                } catch (IOException e) {
                    failure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static String withQuery(String url, RequestParams params) throws IOException {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        String sep = "";
        for (Object[] p : params.getQueryStringParams()) {
            sb.append(sep).append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
            sep = "&";
        }
        return sb.toString();
    }

    /** Form-encoded when all values are strings, multipart/form-data when a File is among them. */
    private void writeBody(HttpURLConnection conn, List<Object[]> body, RequestCallBack<?> callBack) throws IOException {
        boolean multipart = false;
        for (Object[] p : body) {
            multipart |= p[1] instanceof File;
        }
        conn.setDoOutput(true);
        List<Object> parts = new ArrayList<Object>(); // byte[] or File, written in order
        if (multipart) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Object[] p : body) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
                if (p[1] instanceof File) {
                    head.append("; filename=\"").append(((File) p[1]).getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    parts.add(head.toString().getBytes("UTF-8"));
                    parts.add(p[1]);
                    parts.add("\r\n".getBytes("UTF-8"));
                } else {
                    head.append("\r\n\r\n").append(p[1] == null ? "" : p[1]).append("\r\n");
                    parts.add(head.toString().getBytes("UTF-8"));
                }
            }
            parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (Object[] p : body) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
            }
            parts.add(form.toString().getBytes("UTF-8"));
        }
        long total = 0;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long sent = 0;
        long last = 0;
        byte[] buffer = new byte[8192];
        try {
            for (Object part : parts) {
                if (part instanceof byte[]) {
                    out.write((byte[]) part);
                    sent += ((byte[]) part).length;
                    continue;
                }
                InputStream in = new FileInputStream((File) part);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (SystemClock.uptimeMillis() - last >= PROGRESS_INTERVAL_MS) {
                            last = SystemClock.uptimeMillis();
                            progress(callBack, total, sent, true);
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        progress(callBack, total, sent, true);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private void progress(final RequestCallBack<?> callBack, final long total, final long current, final boolean uploading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private void success(final RequestCallBack<File> callBack, final File file, final int code, final long length) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<File>(file, code, length));
            }
        });
    }

    private void failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
