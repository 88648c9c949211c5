/*
 * Declares no callbacks of its own, so only what MvpView declares applies.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface MediaView : MvpView {
}
