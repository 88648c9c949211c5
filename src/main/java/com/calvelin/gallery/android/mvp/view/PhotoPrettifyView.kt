/*
 * Passes first and last flags so the screen can update its navigator.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface PhotoPrettifyView : MvpView {
    fun refreshNavigator(isFirst: Boolean, isLast: Boolean)
}
