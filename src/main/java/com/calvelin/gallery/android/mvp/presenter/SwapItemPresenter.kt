/*
 * Drives an image-making screen through three states: normal, uploaded and done. After every state
 * change it asks the view to redraw its buttons for the new state. uploadImage sends a photo as a
 * multipart form and moves to the uploaded state once the server returns a result URL.
 * generateBitmap captures a view, cuts out its centre, saves it as a JPEG and moves to the done
 * state. changeMode, continueMake and reset each return to the normal state, and every
 * subscription is handed to addDisposable.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.graphics.Bitmap
import android.view.View
import app.album.util.BitmapSaver
import app.album.util.MediaScanner
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.SwapItemView
import com.dorromex.baselib.base.mvp.BasePresenter
import app.gallery.constant.PathConfig
import com.blankj.utilcode.util.TimeUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SwapItemPresenter : BasePresenter<SwapItemView>() {

    /**
     * 状态
     * normal 在制作的状态
     */
    var state = STATE_NORMAL

    /**
     * 重新制作
     */
    fun changeMode() {
        // Re-making does the same as continuing: both go back to STATE_NORMAL and refresh the
        // buttons.
        continueMake()
    }

    /**
     * 继续制作
     */
    fun continueMake() {
        state = STATE_NORMAL
        ifViewAttached { it.refreshButtons(state) }
    }

    /**
     * 创建图片
     * @param view
     */
    fun generateBitmap(view: View,width: Int, height: Int) {
        ifViewAttached { it.showProgressDialog() }
        val disposable = Observable.just(view)
                // The capture runs on the main thread, which draws the view; the crop and save
                // after it run on the I/O thread.
                .subscribeOn(AndroidSchedulers.mainThread())
                .map {
                    //调用此行代码后，通过getDrawingCache()方法能获取整个view的截图
                    view.isDrawingCacheEnabled = true
                    val bitmap = Bitmap.createBitmap(view.getDrawingCache(true))
                    //将状态重置，否则后面进入不会重绘
                    //这是必须的
                    view.isDrawingCacheEnabled = false
                    bitmap
                }
                .observeOn(Schedulers.io())
                .map { bitmap ->
                    val left = (bitmap.width - width) / 2
                    val top = (bitmap.height - height)/2


                    // The crop keeps the centre of the capture: for a 1080x1920 capture with width
                    // and height of 1000, left is 40 and top is 460. If width or height is larger
                    // than the capture, the offset goes negative and Bitmap.createBitmap throws.
                    // Like a false result from BitmapSaver.save, that ends in the error callback
                    // and saveFailed.
                    val newBitmap = Bitmap.createBitmap(bitmap, left, top, width, height)

                    // The name is the current time down to the millisecond, so each save normally
                    // gets a new file.
                    val fileName = "${TimeUtils.date2String(Date(), "yyyyMMddHHmmssSSS")}.jpg"

                    //内部读写地址
                    val file = File(PathConfig.UriConstant.getSaveDir(), fileName)
                    check(BitmapSaver.save(file, newBitmap))
                    bitmap.recycle()
                    newBitmap.recycle()
                    file
                }
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({
                    ifViewAttached { mvpView ->
                        mvpView.hideProgressDialog()
                        it?.let { file ->
                            MediaScanner.scanFiles(file.absolutePath)
                        }
                        // The state becomes STATE_DONE only inside ifViewAttached, so a result
                        // that arrives with no view attached leaves the state unchanged.
                        state = STATE_DONE
                        mvpView.refreshButtons(state)
                        mvpView.saveSuccess()
                    }
                }) {
                    ifViewAttached { mvpView ->
                        mvpView.hideProgressDialog()
                        mvpView.saveFailed()
                    }
                }
        addDisposable(disposable)
    }

    /**
     * 重置状态
     */
    fun reset() {
        state = STATE_NORMAL
        ifViewAttached { it.refreshButtons(state) }
    }

    /**
     * 上传图片并扣图
     * @param imagePath
     */
    fun uploadImage(imagePath: String) {
        val file = File(imagePath)
        // 添加头像
        val headPicBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // 文件名字
        val fileName = file.name
        // 构建body
        val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .apply {
                    // The photo goes in a single form part named file, carrying the file's own
                    // name.
                    addFormDataPart("file", fileName, headPicBody)
                }
                .build()
        // 开始上传
        ifViewAttached { mvpView ->
            mvpView.showMattingLoading()
        }
        addDisposable(PhotoHttpManager.photoApiService
                .uploadFaceImage(multipartBody)
                .compose(RxSchedulers.ioToMainTransformer())
                ?.subscribe({
                    ifViewAttached { mvpView ->
                        mvpView.hideProgressDialog()
                        // A code of -1 means no face was found, and its msg is shown. Any other
                        // code is taken as success, so data.url is shown and the state becomes
                        // STATE_UPLOAD.
                        if (it.code == -1) {
                            mvpView.showNoFace(it.msg)
                        } else {
                            mvpView.showMattingResult(it.data.url)
                            state = STATE_UPLOAD
                            mvpView.refreshButtons(state)
                        }

                    }
                }) {
                    // A failure with no message falls back to the built-in upload-failed text.
                    ifViewAttached { mvpView ->
                        val text = it.message ?: "上传失败"
                        mvpView.showMattingFailed(text)
                    }
                })
    }

    companion object {
        // 正常状态
        const val STATE_NORMAL = 0
        // 已上传
        const val STATE_UPLOAD = 1
        // 已完成
        const val STATE_DONE = 2
    }
}
