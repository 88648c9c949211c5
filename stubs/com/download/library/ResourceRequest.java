// Stand-in for the Downloader library (com.download.library.ResourceRequest): downloads a URL over HTTP into the target
// file on a worker thread and reports start, progress and result to the listener on the main thread.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceRequest {

    private static final int STATUS_DOWNLOADING = 1002;
    private static final int STATUS_SUCCESSFUL = 1004;
    private static final int STATUS_ERROR = 1006;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File target;
    private String url;
    private boolean openBreakPointDownload = true;
    private boolean uniquePath = true;
    private boolean forceDownload;
    private boolean enableIndicator;

    ResourceRequest(Context context) {
    }

    public ResourceRequest target(File target) {
        this.target = target;
        return this;
    }

    public ResourceRequest url(String url) {
        this.url = url;
        return this;
    }

    /** When on, a target file left by an earlier attempt is continued with a Range request. */
    public ResourceRequest setOpenBreakPointDownload(boolean open) {
        openBreakPointDownload = open;
        return this;
    }

    /** Kept; every request here downloads to the target it was given. */
    public ResourceRequest setUniquePath(boolean uniquePath) {
        this.uniquePath = uniquePath;
        return this;
    }

    /** Kept; this stand-in downloads on any network. */
    public ResourceRequest setForceDownload(boolean force) {
        forceDownload = force;
        return this;
    }

    /** Kept; this stand-in shows no progress notification. */
    public ResourceRequest setEnableIndicator(boolean enable) {
        enableIndicator = enable;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        new Thread(() -> download(listener), "download").start();
    }

    private void download(DownloadListenerAdapter listener) {
        Extra extra = new Extra();
        long startTime = SystemClock.elapsedRealtime();
        mainHandler.post(() -> listener.onDownloadStatusChanged(extra, STATUS_DOWNLOADING));
        try {
            long done = openBreakPointDownload && target.isFile() ? target.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long bodyLength = connection.getContentLengthLong();
                long length = bodyLength < 0 ? -1 : bodyLength + done;
                String disposition = connection.getHeaderField("Content-Disposition");
                String mimetype = connection.getContentType();
                mainHandler.post(() -> listener.onStart(url, System.getProperty("http.agent"), disposition, mimetype, length, extra));
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long lastReport = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= 500) {
                            lastReport = now;
                            long downloaded = done;
                            mainHandler.post(() -> listener.onProgress(url, downloaded, length, now - startTime));
                        }
                    }
                }
                long downloaded = done;
                long usedTime = SystemClock.elapsedRealtime() - startTime;
                mainHandler.post(() -> {
                    listener.onProgress(url, downloaded, length, usedTime);
                    listener.onDownloadStatusChanged(extra, STATUS_SUCCESSFUL);
                    listener.onResult(null, Uri.fromFile(target), url, extra);
                });
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            mainHandler.post(() -> {
                listener.onDownloadStatusChanged(extra, STATUS_ERROR);
                listener.onResult(e, null, url, extra);
            });
        }
    }
}
