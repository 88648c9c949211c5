/*
 * Reports whether saving the transform result succeeded or failed.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface TransformResultMvpView : MvpView {

    fun saveSuccess()

    fun saveFailed()
}
