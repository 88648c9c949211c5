/*
 * Declares nothing beyond MvpView, so implementers have no extra callbacks to provide.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface SettingView : MvpView {
}
