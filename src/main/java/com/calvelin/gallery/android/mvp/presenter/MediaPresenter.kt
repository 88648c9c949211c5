/*
 * Presenter for MediaView that adds nothing beyond BasePresenter.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.mvp.view.MediaView
import com.dorromex.baselib.base.mvp.BasePresenter

class MediaPresenter : BasePresenter<MediaView>()
