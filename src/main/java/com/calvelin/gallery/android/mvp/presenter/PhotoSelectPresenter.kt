/*
 * Presenter for the photo selection view, adding nothing to BasePresenter.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.mvp.view.PhotoSelectView
import com.dorromex.baselib.base.mvp.BasePresenter

class PhotoSelectPresenter : BasePresenter<PhotoSelectView>()
