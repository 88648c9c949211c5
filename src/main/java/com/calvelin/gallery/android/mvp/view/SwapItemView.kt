/*
 * Reports matting progress, the result URL or failure, the face state, the button state and save
 * outcomes to a swap item screen.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface SwapItemView : MvpView {
    fun showMattingLoading()
    fun showMattingResult(resultUrl: String)
    fun showMattingFailed(msg: String)
    fun showNoFace(state: String)
    fun refreshButtons(state: Int)

    fun saveFailed()

    fun saveSuccess()

}
