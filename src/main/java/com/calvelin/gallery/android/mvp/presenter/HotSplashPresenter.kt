/*
 * Presenter bound to HotSplashMvpView with no behaviour beyond BasePresenter's.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.mvp.view.HotSplashMvpView
import com.dorromex.baselib.base.mvp.BasePresenter

class HotSplashPresenter : BasePresenter<HotSplashMvpView>() {
}
