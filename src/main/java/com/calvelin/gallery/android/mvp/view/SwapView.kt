/*
 * Pushes MultiItemEntity items flagged by isRefresh, and tells the screen whether more can load.
 */
package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView
import com.chad.library.adapter.base.entity.MultiItemEntity

interface SwapView : MvpView {
    fun showData(isRefresh: Boolean, item: List<MultiItemEntity>)

    fun setHasMore(hasMore: Boolean)
}
