/*
 * Shows each wallpaper's thumbnail in a grid cell with 6dp rounded corners; a missing thumb is
 * passed to the loader as an empty URL.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.WallpaperBean
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

class WallpaperGridAdapter : BaseQuickAdapter<WallpaperBean, BaseViewHolder>(R.layout.item_wallpaper_grid) {
    override fun convert(holder: BaseViewHolder, item: WallpaperBean) {
        // getView, unlike getViewOrNull, expects the layout to contain android.R.id.icon.
        val view = holder.getView<ImageView>(android.R.id.icon)
        ImageLoaderHolder.loader.loadUrl(view, item.thumb.orEmpty(), radius = SizeUtils.dp2px(6.0f))
    }
}
