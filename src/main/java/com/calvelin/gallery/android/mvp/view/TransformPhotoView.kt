/*
 * Callbacks for transforming a photo: parameters loaded or failed, a video ad, the loading state,
 * the result URL or an error, and a jump to the camera.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.TransformParams
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface TransformPhotoView : MvpView {

    fun initParams(params: TransformParams)
    fun getParamsFailed(errMsg: String)

    fun showVideoAD()
    fun showTransformLoading()
    fun showTransformResult(resultUrl: String)
    fun getTransformResultFailed(errMsg: String)

    fun goToCamera()
}
