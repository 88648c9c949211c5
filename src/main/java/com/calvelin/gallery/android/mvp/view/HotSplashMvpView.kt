/*
 * Lets a presenter trigger the splash ad or the jump to the main page.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface HotSplashMvpView : MvpView {
    fun loadSplashAd()
    fun jumpToMainPage()
}
