/*
 * Feeds BgTempData lists to the detail screen and ends its refresh.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.BgTempData
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface SwapDetailView : MvpView {
    fun showData(isRefresh: Boolean, item: List<BgTempData>)
    /**
     * Overrides inherit this default and cannot redeclare it, so omitting the argument passes
     * true.
     */
    fun finishRefresh(isRefresh: Boolean = true)
    fun initData(item: List<BgTempData>)
}
