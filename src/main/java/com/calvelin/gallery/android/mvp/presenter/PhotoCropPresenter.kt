/*
 * Saves the image cropped in a CropImageView as a timestamped JPEG and reports the outcome to the
 * view. A progress dialog is shown first. Cropping, writing and media scanning then run in one map
 * step composed with RxSchedulers.ioToMainTransformer. Both the success path and the error path
 * hide the dialog before reporting.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.gallery.constant.PathConfig
import app.album.util.BitmapSaver
import app.album.util.MediaScanner
import app.album.util.RxSchedulers
import com.theartofdev.edmodo.cropper.CropImageView
import com.calvelin.gallery.android.mvp.view.PhotoCropView
import com.dorromex.baselib.base.mvp.BasePresenter
import com.blankj.utilcode.util.TimeUtils
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.Date

class PhotoCropPresenter : BasePresenter<PhotoCropView>() {

    fun saveBitmap(cropImageView: CropImageView) {
        ifViewAttached {
            it.showProgressDialog()
        }

        addDisposable(
            Observable.just(cropImageView)
                .map { t: CropImageView ->
                    val bitmap = t.getCroppedImage()
                    // The pattern is 17 digits down to the millisecond, so saves made in different
                    // milliseconds get different names.
                    val fileName = TimeUtils.date2String(Date(), "yyyyMMddHHmmssSSS") + ".jpg"
                    val file = File(PathConfig.imageSaveDir(), fileName)
                    val result = BitmapSaver.save(file, bitmap)
                    // 保存成功后通知媒体库扫描新文件
                    if (result) {
                        MediaScanner.scanFiles(file.absolutePath)
                    }
                    // The boolean from BitmapSaver.save is the stream's value; the subscriber maps
                    // true to saveSuccess and false to saveFailed.
                    result
                }
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                    { result ->
                        ifViewAttached {
                            it.hideProgressDialog()
                            if (result) {
                                it.saveSuccess()
                            } else {
                                it.saveFailed()
                            }
                        }

                    }, {
                        // An exception anywhere in the map, including getCroppedImage or the save,
                        // ends up here and is reported the same way as a false result.
                        ifViewAttached {
                            it.hideProgressDialog()
                            it.saveFailed()
                        }
                    })
        )
    }
}
