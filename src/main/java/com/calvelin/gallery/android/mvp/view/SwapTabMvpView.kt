/*
 * Delivers swap category tabs, which may be null, or signals that loading the tabs failed.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.CategoryBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface SwapTabMvpView : MvpView {
    fun showTabs(data: List<CategoryBean>?)
    fun showTabsError()
}
