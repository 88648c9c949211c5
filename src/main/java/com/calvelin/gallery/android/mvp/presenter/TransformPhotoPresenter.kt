/*
 * Drives the photo-transformation screen in three flows: it checks beauty-camera authorization
 * before opening the camera, fetches parameter options for a transform type, and uploads a picture
 * for a chosen style. Each flow shows a progress dialog or loading state first and later reports
 * the outcome through a view method. Requests run on the IO scheduler with results delivered on
 * the main thread. Every subscription is handed to addDisposable. View calls go through
 * ifViewAttached, so a detached view receives nothing.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.annotation.SuppressLint
import app.core.base.BaseAppContext
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import app.ai.style.PhotoStyle
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.AppContext
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.TransformPhotoView
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.core.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class TransformPhotoPresenter : BasePresenter<TransformPhotoView>() {

    @SuppressLint("MissingPermission")
    fun checkCamera() {
        // When authorization already passes, the camera opens at once and no network call is made.
        if (AppContext.isBeautyAuthOk()) {
            ifViewAttached {
                it.goToCamera()
            }
            return
        }

        // The auth key cannot be fetched offline, so the user only gets a toast and no progress
        // dialog appears.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("美颜功能需要网络完成初始化，请连接网络")
            return
        }

        ifViewAttached {
            it.showProgressDialog("正在初始化美颜SDK")
        }
        val disposable = PhotoHttpManager.getInstance().photoApiService.adata
            ?.compose(RxSchedulers.getIoToMainTransformer())?.subscribe(
                {
                    ifViewAttached { view -> view.hideProgressDialog() }
                    // A missing data object or auth field becomes an empty string, which is still
                    // written under the same key and replaces any earlier value.
                    val auth = it.data?.auth ?: ""
                    auth.isBlank()
                    SPUtils.getInstance().put("SP_BEAUTY_AUTH_KEY", auth)
                    (BaseAppContext.getInstance() as AppContext).initBeauty()
                    if (AppContext.isBeautyAuthOk()) {
                        ifViewAttached { it.goToCamera() }
                    } else {
                        ToastUtils.showShort("请升级到最新版本，否则美颜功能无法使用。")
                    }
                },
                {
                    // Request or parsing errors hide the dialog and show the same upgrade toast as
                    // a rejected key.
                    ifViewAttached { view -> view.hideProgressDialog() }
                    ToastUtils.showShort("请升级到最新版本，否则美颜功能无法使用。")
                }
            )
        addDisposable(disposable)
    }

    fun requestParams(type: String) {
        ifViewAttached {
            it.showProgressDialog()
        }
        // The type is the only entry in the map passed to getTransformParams.
        val map = mapOf("type" to type)
        val subscribe = PhotoHttpManager.photoApiService.getTransformParams(map)
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe(
                {
                    ifViewAttached { view ->
                        view.initParams(it.data)
                    }
                },
                {
                    // A failure with no message reaches the view as an empty string.
                    ifViewAttached { view ->
                        view.getParamsFailed(it.message ?: "")
                    }
                }
            )
        addDisposable(subscribe)

    }

    fun requestTransform(transformEnum: PhotoStyle, filePath: String, params: Map<String, String>) {
        ifViewAttached {
            it.showTransformLoading()
        }
        val file = File(filePath)
        val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fileName = file.name
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The image goes in the form part named "file" with its file name. Each params entry is
        // added as a text part; for example, "level" to "2" adds the field level=2.
        builder.addFormDataPart("file", fileName, fileBody)
        for ((k, v) in params) {
            builder.addFormDataPart(k, v)
        }
        val observable = when (transformEnum) {
            PhotoStyle.CARTOON -> {
                PhotoHttpManager.photoApiService.cartoonPhoto(builder.build())
            }

            // All three styles go to transformGender with the same form layout.
            PhotoStyle.YOUNGER, PhotoStyle.OLDER, PhotoStyle.GENDER -> {
                PhotoHttpManager.photoApiService.transformGender(builder.build())
            }

            PhotoStyle.STYLE -> {
                PhotoHttpManager.photoApiService.transformPhotoStyle(builder.build())
            }

            PhotoStyle.REPAIR -> {
                PhotoHttpManager.photoApiService.tintPhoto(builder.build())
            }

            PhotoStyle.IDCARD -> {
                // No request for the ID card style; the stream completes without a result
                Observable.empty()
            }
        }
        // For IDCARD the empty stream emits no item and no error, so neither callback runs and the
        // view gets no result or failure call.
        val disposable = observable.compose(RxSchedulers.getIoToMainTransformer()).subscribe(
            {
                ifViewAttached { view ->
                    if (it.code == 0) {
                        val transformBean = it.data
                        val imageUrl = transformBean.url
                        if (imageUrl != null) {
                            view.showTransformResult(imageUrl)
                        } else {
                            view.getTransformResultFailed("转换失败")
                        }
                    } else {
                        view.getTransformResultFailed(it.msg)
                    }
                }
            },
            {
                // Transport or parsing errors use the generic failure text rather than the
                // exception message.
                ifViewAttached { view ->
                    view.getTransformResultFailed("转换失败")
                }
            }
        )

        addDisposable(disposable)
    }


}
