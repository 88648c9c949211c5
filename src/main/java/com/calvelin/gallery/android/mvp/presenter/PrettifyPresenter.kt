/*
 * Binds PrettifyView to BasePresenter and adds no behaviour of its own.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.mvp.view.PrettifyView
import com.dorromex.baselib.base.mvp.BasePresenter

class PrettifyPresenter : BasePresenter<PrettifyView>() {


}
