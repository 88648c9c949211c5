/*
 * Gets the ad configuration for the view, and downloads a video from a URL into a folder on
 * external storage so the media scanner can index it. saveMp4 starts the download: it emits the
 * URL on an io thread, and getFileFromServer streams the response into a timestamped .mp4 file.
 * After the file is written, the view is told the result, a toast is shown and the activity
 * finishes. The returned file then feeds a scan broadcast, and any exception during the download
 * reaches the error callback.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import app.album.format.showToast
import app.album.util.RxSchedulers
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.MakeView
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.properties.Delegates

class MakePresenter : BasePresenter<MakeView>() {

    /**
     * 获取广告配置位
     */
    @SuppressLint("CheckResult")
    fun getAdData() {
        PhotoHttpManager.getInstance()
            .photoApiService
            .adata
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe({ response ->
                ifViewAttached {
                    // A null response or null data leaves the view untouched; setupAdConfig only
                    // ever receives non-null data.
                    if (response?.data != null) {
                        it.setupAdConfig(response.data!!)
                    }
                }
            }, {
                // Failures are only logged, and the view gets no callback, so it keeps whatever ad
                // state it already had.
                app.log.Logger.error("获取失败")
            })
    }

    /*** 从服务器获取数据 */
    // It blocks while it downloads, so it runs off the main thread. The view, the toast and the
    // finish are reached on the main thread.
    fun getFileFromServer(str: String?, activity: Activity): File? {
        var file: File? = null
        // When external storage is not mounted, nothing is downloaded, the view gets saveNoData
        // and null is returned.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val url = URL(str)
            val conn = url.openConnection() as HttpURLConnection
            // Only the connect phase is limited, to 5000 ms.
            conn.connectTimeout = 5000
            // Reading inputStream sends the request; an error status or an unreachable host throws
            // here, and the exception goes to the caller.
            val inputStream = conn.inputStream
            val bis = BufferedInputStream(inputStream)
            // Files go into a folder named lfmf under the external storage root, which is created
            // if it is missing.
            val path = Environment.getExternalStorageDirectory().path + "/lfmf"
            val filePath = File(path)
            if (!filePath.exists()) {
                filePath.mkdir()
            }
            // The name is the clock in milliseconds plus a suffix: a reading of 1234 gives
            // 1234lfmf.mp4, so calls in different milliseconds write different files.
            file = File(filePath, System.currentTimeMillis().toString() + "lfmf" + ".mp4")
            val baos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len: Int by Delegates.notNull()
            // read returns -1 at the end of the stream, and only the len bytes actually read are
            // written, so a short final chunk of 300 bytes writes 300 bytes, not 1024.
            while (bis.read(buffer).also { len = it } != -1){
                 baos.write(buffer, 0, len)
            }
            baos.close()
            bis.close()
            inputStream.close()
            activity.runOnUiThread {
                ifViewAttached {
                    it.saveYesData()
                }
                showToast("已保存到相册,请到相册中自行查看",R.mipmap.icon_gou)
                activity.finish()
            }
        } else {
            activity.runOnUiThread {
                ifViewAttached {
                    it.saveNoData()
                }
            }
        }
        // Null only when storage was not mounted.
        return file
    }

    /**
     * 保存视频到本地
     */
    fun saveMp4(imagePathUrl: String, activity: Activity) {
        // Observable.create emits the URL once and completes. subscribeOn(io) puts the whole
        // onNext, download included, on an io thread, and with no observeOn the scan broadcast
        // below is also sent from that thread.
        addDisposable(
            Observable.create(ObservableOnSubscribe<String> { emitter ->
            emitter.onNext(imagePathUrl)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
                .subscribe({
                    ifViewAttached {
                        // The download and the scan both run inside the ifViewAttached block.
                        val file: File? = getFileFromServer(imagePathUrl, activity)
                        //通知图库更新
                        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        scannerIntent.data = Uri.parse("file://$file")
                        activity.sendBroadcast(scannerIntent)
                    }
                }, {
                    // A failed download (timeout, error status, no host) is reported as not saved.
                    activity.runOnUiThread {
                        ifViewAttached { it.saveNoData() }
                    }
                }))
    }
}
