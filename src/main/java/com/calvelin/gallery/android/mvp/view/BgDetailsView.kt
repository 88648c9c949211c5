/*
 * Callbacks a presenter uses to push make data, face-check outcomes, upload and matting progress
 * and BgTempData to this screen.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.data.entity.ImgBean
import com.calvelin.gallery.android.data.entity.MakeTmBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface BgDetailsView : MvpView {

    fun setMakeData(bean: MakeTmBean)

    fun setNoFace()

    fun finishRefresh()

    fun uploadFailed()

    /**
     * No range is fixed for state here, so caller and implementer must agree on its values.
     */
    fun refreshState(state: Int)

    fun setYesFace(bean: ImgBean)

    fun setUpImgErr()

    fun showHasNoFace()

    fun showMatting()

    fun showMattingResult(resultUrl: String)

    fun refreshTempData(tmpData: BgTempData)

}
