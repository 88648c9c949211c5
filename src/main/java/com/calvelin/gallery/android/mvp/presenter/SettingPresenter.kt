/*
 * Binds SettingView to BasePresenter and adds no behaviour of its own.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.mvp.view.SettingView
import com.dorromex.baselib.base.mvp.BasePresenter

class SettingPresenter : BasePresenter<SettingView>() {

}
