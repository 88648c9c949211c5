/*
 * Pushes a nullable wallpaper list and a has-more flag to the screen.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.WallpaperBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface WallpaperItemMvpView : MvpView {
    /**
     * Omitting isAppend passes false, and overrides inherit that default.
     */
    fun showListData(data: List<WallpaperBean>?, isAppend: Boolean = false)
    fun setHasMore(hasMore: Boolean)
}
