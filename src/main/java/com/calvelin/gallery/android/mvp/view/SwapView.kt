package com.calvelin.gallery.android.mvp.view

import com.dorromex.baselib.base.mvp.mosby.MvpView
import lib.medialoader.core.store.data.entity.MediaModel

interface SwapView : MvpView {
    fun showData(isRefresh: Boolean, item: List<MediaModel>)

    /**
     * hasMore arrives in its own call, separate from the data in showData.
     */
    fun setHasMore(hasMore: Boolean)
}
