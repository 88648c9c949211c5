/*
 * Renders a view to a bitmap, rescaled if a size is given, saves it to the device album and tells
 * IdPhotoResultMvpView whether it worked. A progress dialog stays up while the work runs.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.graphics.Bitmap
import android.view.View
import com.calvelin.gallery.android.mvp.view.IdPhotoResultMvpView
import com.dorromex.baselib.base.mvp.BasePresenter
import app.album.util.RxSchedulers
import com.blankj.utilcode.util.Utils
import shared.facekit.ui.util.BitmapUtils
import io.reactivex.rxjava3.core.Observable

class IdPhotoResultPresenter : BasePresenter<IdPhotoResultMvpView>() {
  /**
   * The default sizes of 0 mean no scaling.
   */
  fun saveToAlbum(view: View, width: Int = 0, height: Int = 0) {
    ifViewAttached { v -> v.showProgressDialog() }
    addDisposable(
      Observable.just(view)
        .map { view ->
          // Render the view through its drawing cache, scaled when a target size is given
          view.isDrawingCacheEnabled = true
          // Scaling needs both sizes: width 600 with height 0 keeps the view's own size.
          val bitmap: Bitmap = if (width != 0 && height != 0) {
            Bitmap.createScaledBitmap(view.getDrawingCache(true), width, height, false)
          } else {
            Bitmap.createBitmap(view.getDrawingCache(true))
          }
          view.isDrawingCacheEnabled = false
          BitmapUtils.saveToAlbum(Utils.getApp(), bitmap)
          // The bitmap is recycled after saving; any exception thrown in this map reaches the
          // error callback as saveFailed.
          bitmap.recycle()
          true
        }
        .compose(RxSchedulers.getIoToMainTransformer())
        .subscribe(
          { ifViewAttached { v -> v.hideProgressDialog(); v.saveSuccess() } },
          { ifViewAttached { v -> v.hideProgressDialog(); v.saveFailed() } })
    )

  }
}
