/*
 * Splash callbacks for the agreement dialog, the splash ad and opening the main page.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface SplashView : MvpView {
    fun showAgreementDialog()

    fun loadSplashAd()

    fun jumpToMainPage()
}
