/*
 * Downloads a file into an "mp4" folder under external storage and reports its progress to a
 * caller-supplied DownloadCallback. start checks the URL, builds the target file from the relative
 * save path and creates its parent folders, then hands off to downloadFile, which queues a
 * DownloadImpl request. The listener forwards start, progress and result to the callback, and
 * passes the caller's save path back unchanged so the caller can match each event to its request.
 */
package app.download.video;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.arialyy.aria.core.Aria;

import app.core.base.BaseAppContext;
import app.core.base.common.apk.DownloadCallback;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.download.library.ResourceRequest;

import java.io.File;

public class VideoDownloader {

    public static final String TAG = "a";

    public VideoDownloader() {
        BaseAppContext.get().getFilesDir();
    }

    /**
     * downloadUri is the target file; downloadFileSavePath is not used for storage here and is
     * only passed back to the callback.
     */
    public final void downloadFile(File downloadUri, String downloadFileUrl, String downloadFileSavePath, DownloadCallback callback) {
        ResourceRequest build = DownloadImpl.with(BaseAppContext.get());
        build.target(downloadUri);
        build.url(downloadFileUrl);
        build.setUniquePath(true);
        build.setForceDownload(true);
        build.setEnableIndicator(true);
        build.setOpenBreakPointDownload(true);
        build.enqueue(new DownloadListenerAdapter() {
            @Override
            public void onDownloadStatusChanged(Extra downloadTask, int status) {
                super.onDownloadStatusChanged(downloadTask, status);
                Log.d("下载", "onDownloadStatusChanged:" + status + "---");
            }

            @Override
            public void onProgress(String url, long current, long total, long speed) {
                super.onProgress(url, current, total, speed);
                // The callback is optional; speed is only logged and is not forwarded.
                if (callback != null) {
                    callback.onProgress(url, current, total);
                }
                Log.d("下载", current + "---" + total + "---" + speed);
            }

            @Override
            public boolean onResult(Throwable throwable, Uri uri, String netUrl, Extra downloadTarget) {
                if (uri != null) {
                    Log.d("下载", "onResult:Uri-" + uri.getPath() + "---" + netUrl);
                }

                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                    Log.d("下载", "onResult:Throwable->" + throwable.getMessage());
                }
                if (callback != null) {
                    // Success requires no error and a URI with a non-empty path; the completed
                    // file is built from that URI path, so it may differ from the requested
                    // target.
                    if (throwable == null && uri != null && !TextUtils.isEmpty(uri.getPath())) {
                        callback.onComplete(netUrl, new File(uri.getPath()), downloadFileSavePath);
                    } else {
                        // On failure the callback gets the requested target file, not a downloaded
                        // one.
                        callback.onError(netUrl, downloadUri, downloadFileSavePath);
                    }
                }
                return super.onResult(throwable, uri, netUrl, downloadTarget);
            }

            @Override
            public void onStart(String targetName, String url, String contentDisposition, String contentType, long fileSize, Extra downloadTask) {
                super.onStart(targetName, url, contentDisposition, contentType, fileSize, downloadTask);
                if (callback != null) {
                    callback.onStart(targetName);
                }
            }
        });

    }

    public void register() {
        Aria.download(this).register();
    }

    public void start(String downloadFileUrl, String downloadFileSavePath, DownloadCallback callback) {
        Log.d(TAG, "start begin");
        // An empty URL returns without calling any callback method.
        if (TextUtils.isEmpty(downloadFileUrl)) {
            Log.d(TAG, "start null");
            return;
        }
        String absolutePath = BaseAppContext.get().getExternalFilesDir("mp4").getAbsolutePath() + downloadFileSavePath;

        // The save path is appended after "/mp4/", so "a/b.mp4" becomes <external
        // storage>/mp4/a/b.mp4.
        File downloadUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mp4/" + downloadFileSavePath);
        try {
            // Parent folders are created only when the target file does not exist yet; any error
            // is printed and the download is still queued.
            if (!downloadUri.exists()) {
                downloadUri.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadFile(downloadUri, downloadFileUrl, downloadFileSavePath, callback);
    }


    public void unregister() {
        Aria.download(this).unRegister();
    }
}
