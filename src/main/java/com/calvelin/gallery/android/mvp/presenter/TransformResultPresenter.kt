/*
 * Downloads a transformed image by URL with Glide and saves it as a JPEG in the app image
 * directory, then has the media scanner index it. saveBitmap shows progress and starts the load. A
 * ready bitmap is passed to saveToAlbum, which writes it on the IO scheduler and reports
 * saveSuccess or saveFailed. A failed load reports saveFailed directly.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.gallery.constant.PathConfig
import app.album.util.BitmapSaver
import app.album.util.MediaScanner
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.mvp.view.TransformResultMvpView
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.Date

class TransformResultPresenter : BasePresenter<TransformResultMvpView>() {

    private fun saveToAlbum(bitmap: Bitmap) {
        Observable.just(bitmap)
            .map {
                // The pattern yyyyMMddHHmmssSSS gives a 17-digit timestamp name, so saves made in
                // different milliseconds get distinct files.
                val fileName = "${TimeUtils.date2String(Date(), "yyyyMMddHHmmssSSS")}.jpg"
                val targetFile = File(PathConfig.UriConstant.getImageDir(), fileName)
                BitmapSaver.save(targetFile, bitmap)
                // The scan runs only after the write, so media apps index a complete file.
                MediaScanner.scanFiles(targetFile.absolutePath)
                // The value only signals completion. An exception from saving or scanning goes to
                // the error callback and reaches the view as saveFailed.
                true
            }
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({
                ifViewAttached {
                    it.saveSuccess()
                }
            }, {
                ifViewAttached {
                    it.saveFailed()
                }
            })
    }

    fun saveBitmap(context: Context, imageUrl: String) {
        ifViewAttached {
            it.showProgressDialog()
        }
        val requestBuilder = Glide.with(context).asBitmap().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        requestBuilder.load(imageUrl)
        requestBuilder.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                saveToAlbum(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ifViewAttached {
                    it.saveFailed()
                }
            }
        })
    }

}
