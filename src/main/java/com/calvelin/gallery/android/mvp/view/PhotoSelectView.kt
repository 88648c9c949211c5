/*
 * Adds no callbacks, so implementers only need to satisfy MvpView.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface PhotoSelectView : MvpView {

}
