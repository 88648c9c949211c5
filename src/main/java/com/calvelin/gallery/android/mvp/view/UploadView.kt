/*
 * Passes a MakeTmBean, face and image check results (the Yes callbacks carry an ImgBean, the No
 * ones nothing) and make progress to the screen.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.ImgBean
import com.calvelin.gallery.android.data.entity.MakeTmBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface UploadView : MvpView {

    fun setMakeTmBean(bean: MakeTmBean)

    fun setFaceYesImgBean(bean: ImgBean)

    fun setFaceNoImgBean()

    fun setYesImgBean(bean: ImgBean)

    fun setNoImgBean()

    fun setMakeLoading()
    fun setMakeSuccess(resultUrl: String)
    fun setMakeFail()
    fun setNoFace()

}
