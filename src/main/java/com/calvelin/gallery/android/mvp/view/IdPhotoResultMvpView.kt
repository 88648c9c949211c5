/*
 * Reports save outcomes and pushes an Int state whose values the interface leaves open.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface IdPhotoResultMvpView : MvpView {
    fun saveSuccess()
    fun saveFailed()

    fun changeState(state: Int)
}
