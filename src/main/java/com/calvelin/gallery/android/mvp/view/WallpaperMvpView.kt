package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.CategoryBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface WallpaperMvpView : MvpView {
    /**
     * Uses a MutableList, so the view receives a list type allowing changes.
     */
    fun showTabs(data: MutableList<CategoryBean>)
    fun showTabsError()
}
