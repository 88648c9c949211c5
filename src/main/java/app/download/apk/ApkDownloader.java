/*
 * Downloads an APK into the app's external "apk" directory under a name made from the current
 * time, then asks the system to install it once the download succeeds. The download itself runs on
 * the DownloadImpl library, while register and unregister only add this object to or remove it
 * from Aria's download registry.
 */
package app.download.apk;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.arialyy.aria.core.Aria;

import app.core.base.BaseAppContext;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.download.library.ResourceRequest;

import java.io.File;

public class ApkDownloader {

    public static final String TAG = "a";

    public void register() {
        Aria.download(this).register();
    }

    /**
     * An empty or null URL is logged and ignored, so nothing is downloaded and no toast is shown.
     */
    public void downloadApk(String downloadFileUrl) {
        Log.d(TAG, "start begin");
        if (TextUtils.isEmpty(downloadFileUrl)) {
            Log.d(TAG, "start null");
            return;
        }
        // apk 保存路径，以时间戳命名
        String savePath = BaseAppContext.get().getExternalFilesDir("apk").getAbsolutePath() + "/";
        // The file name is the current millisecond count, e.g. 123456789.apk, so separate calls
        // write to separate files.
        savePath += System.currentTimeMillis() + ".apk";
        ResourceRequest build = DownloadImpl.with(BaseAppContext.get());
        build.target(new File(savePath));
        build.url(downloadFileUrl);
        // The target path is used as given rather than made unique.
        build.setUniquePath(false);
        build.setForceDownload(true);
        // Breakpoint download lets an interrupted transfer resume instead of restarting.
        build.setOpenBreakPointDownload(true);
        build.enqueue(new DownloadListenerAdapter() {
            @Override
            public boolean onResult(Throwable throwable, Uri uri, String url, Extra downloadTask) {
                // Installation starts only when there is no error and a file URI came back.
                if (throwable == null && uri != null) {
                    AppUtils.installApp(uri);
                }
                return super.onResult(throwable, uri, url, downloadTask);
            }

            @Override
            public void onStart(String targetName, String url, String contentDisposition, String contentType, long fileSize, Extra downloadTask) {
                super.onStart(targetName, url, contentDisposition, contentType, fileSize, downloadTask);
                ToastUtils.showShort("开始下载");
            }
        });
    }

    public void unregister() {
        Aria.download(this).unRegister();
    }
}
