/*
 * Reports whether saving the cropped photo succeeded or failed.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface PhotoCropView : MvpView {
    fun saveSuccess()
    fun saveFailed()
}
