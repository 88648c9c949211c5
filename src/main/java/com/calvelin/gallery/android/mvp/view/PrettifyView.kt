/*
 * Empty contract, so a presenter can reach this view only through MvpView.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView

interface PrettifyView : MvpView {
}
