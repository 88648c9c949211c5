/*
 * Uploads pictures and submits face-swap tasks for an UploadView, then passes each result back
 * through callbacks. upImage posts a local file as a multipart form to one of two endpoints,
 * chosen by fromType. putFace sends a template id, file url and type and gets a MakeTmBean back.
 * queryType takes a task id and reports loading, success or failure. Each request runs on the io
 * scheduler and is observed on the Android main thread. Results reach the view only inside
 * ifViewAttached.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.util.Log
import com.calvelin.gallery.android.data.entity.ImgBean
import com.calvelin.gallery.android.data.entity.IsTypeBean
import com.calvelin.gallery.android.data.entity.MakeTmBean
import com.calvelin.gallery.android.http.PhotoApiService
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.UploadView
import com.dorromex.baselib.base.http.BaseResponse
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class UploadPresenter : BasePresenter<UploadView>() {
    /**
     * 提交模板id、图片地址和类型
     */
    fun putFace(id: String, imgUrl: String, fromType: String) {
        // The keys are the parameter names putFace receives; each value is sent as given, with no
        // check for empty strings.
        val map: HashMap<String, String> = HashMap<String, String>()
        map["template_id"] = id
        map["file_url"] = imgUrl
        map["type"] = fromType
        // The service call may return null, and then the safe calls skip subscribing, so no
        // callback runs at all.
        PhotoHttpManager.getInstance().photoApiService.putFace(map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(
                { dataBaseResponse: BaseResponse<MakeTmBean> ->
                     ifViewAttached {
                         if (dataBaseResponse != null) {
                                // When data is null the view gets nothing. The error handler only
                                // logs, so a failed request also leaves the view without a
                                // callback.
                                dataBaseResponse.data?.let { it1 -> it.setMakeTmBean(it1) }
                          }

                     }
                }
            ) { throwable: Throwable ->
                Log.e("Consumer", throwable.message + "====")
            }
    }

    /**
     * 查询任务状态，成功时返回图片地址
     */
    fun queryType(taskId: String) {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["task_id"] = taskId
        PhotoHttpManager.getInstance().photoApiService.queryType(map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(
                { dataBaseResponse: BaseResponse<IsTypeBean> ->
                    ifViewAttached {
                        // Status 1 delivers the url and status 2 reports failure; any other value,
                        // including a null response or null data, falls to setMakeLoading.
                        if (dataBaseResponse?.data?.status == 1) {
                            dataBaseResponse?.data?.let { it1 -> it.setMakeSuccess(it1.url) }
                        } else if (dataBaseResponse?.data?.status == 2) {
                            it.setMakeFail()
                        } else {
                            it.setMakeLoading()
                        }

                    }
                }
            ) {
                // A transport error is reported to the view the same way as status 2.
                ifViewAttached {
                    it.setMakeFail()
                }
            }
    }

    /**
     * 上传图片，face 类型走人脸上传接口
     */
    fun upImage(realPathFromUri: String, fromType: String) {
        // OkHttp reads the file only when the body is written during the request. A missing or
        // unreadable path therefore surfaces in the error callback, not here.
        val file = File(realPathFromUri)
        //创建 RequestBody，用于封装构建RequestBody
        val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The single form part is named "file" and carries the file's own name as its filename.
        builder.addFormDataPart("file", file.name, requestFile)
        val photoApiService: PhotoApiService = PhotoHttpManager.getInstance().photoApiService
        // Only the exact string "face" uses putFaceImg; every other type goes to putImg.
        if (fromType == "face") {
            photoApiService.putFaceImg(builder.build())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(
                    { imgBeanDataBaseResponse: BaseResponse<ImgBean> ->
                        if (imgBeanDataBaseResponse?.code == -1) {
                            // Code -1 selects setNoFace whatever the data holds. Any other code,
                            // including a null response, falls to the data branch.
                            ifViewAttached { it.setNoFace() }
                        } else {
                            ifViewAttached {
                                if (imgBeanDataBaseResponse != null) {
                                    // With null data no success callback fires, so the view gets
                                    // neither result.
                                    imgBeanDataBaseResponse.data?.let { it1 -> it.setFaceYesImgBean(it1) }
                                }
                            }
                        }
                    }
                ) {
                    // On error the view is told first, then the message is logged with a fixed
                    // prefix.
                    ifViewAttached { it.setFaceNoImgBean() }
                    Log.e("requestBody", "上传失败" + it.message)
                }
        } else {
            // The same multipart body goes to the general endpoint. No code check happens on this
            // path, so code -1 still reaches setYesImgBean when data is present.
            photoApiService.putImg(builder.build())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe(
                    { imgBeanDataBaseResponse: BaseResponse<ImgBean> ->
                        ifViewAttached {
                            if (imgBeanDataBaseResponse != null) {
                                imgBeanDataBaseResponse.data?.let { it1 -> it.setYesImgBean(it1) }
                            }
                        }
                    }
                ) { ifViewAttached { it.setNoImgBean() } }
        }
    }
}
