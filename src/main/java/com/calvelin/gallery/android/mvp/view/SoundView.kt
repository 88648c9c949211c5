package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

/**
 * Contributes no methods, so implementing it only requires implementing MvpView.
 */
interface SoundView : MvpView {
}
