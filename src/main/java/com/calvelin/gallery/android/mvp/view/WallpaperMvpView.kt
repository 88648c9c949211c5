package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.CategoryBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface WallpaperMvpView : MvpView {
    /**
     * A null list means the server sent none.
     */
    fun showTabs(data: List<CategoryBean>?)
    fun showTabsError()
}
