/*
 * Uploads a local image as a multipart form to the face-image endpoint and reports the server's
 * verdict to IdPhotoMakeView. It shows a loading state before the request starts.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.data.entity.ImgBean
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.IdPhotoMakeView
import com.dorromex.baselib.base.http.BaseResponse
import com.dorromex.baselib.base.mvp.BasePresenter
import app.album.util.RxSchedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdPhotoMakePresenter : BasePresenter<IdPhotoMakeView>() {
  fun uploadPhoto(filePath: String) {
    ifViewAttached { view -> view.showTransformLoading() }
    val file = File(filePath)
    val image: RequestBody =
      RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
    val image_filename = file.name
    val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
    // The part is named "file" and carries the file's own name, e.g. /sdcard/a/b.jpg is sent as
    // b.jpg.
    builder.addFormDataPart("file", image_filename, image)
    val f =
      PhotoHttpManager.photoApiService.uploadFaceImage(
        builder.build()
      ).compose(
        RxSchedulers.getIoToMainTransformer()
      )
    // The subscription goes to addDisposable so it can be cleared along with the presenter.
    addDisposable(
      f?.subscribe(
        { t: BaseResponse<ImgBean> ->
          ifViewAttached { view ->
            view.hideProgressDialog()
            // code -1 means the server found no face in the image
            if (t.code == -1) {
              view.uploadFailed("未检测到人脸")
            } else {
              // Any code other than -1 counts as success and passes the returned image url to the
              // view.
              view.uploadSuccess(t.data.url)
            }
          }
        },
        { t: Throwable ->
          ifViewAttached { view -> view.uploadFailed(t.message ?: "图片上传失败") }
        }
      )
    )
  }
}
