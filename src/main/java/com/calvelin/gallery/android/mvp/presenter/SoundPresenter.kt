/*
 * Binds SoundView to BasePresenter with no body, relying wholly on the base class.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.mvp.view.SoundView
import com.dorromex.baselib.base.mvp.BasePresenter

class SoundPresenter : BasePresenter<SoundView>()
