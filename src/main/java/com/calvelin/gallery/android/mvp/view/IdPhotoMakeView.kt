/*
 * Shows a loading state and reports an upload's resulting path or its error message.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface IdPhotoMakeView : MvpView {
    fun showTransformLoading()

    fun uploadSuccess(path: String)

    fun uploadFailed(msg: String)
}
