/*
 * Holds one background wallpaper entry (id, image, title, video) and reports item type 2 to
 * multi-type list adapters.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * des：背景壁纸列表数据
 *
 *
 */
data class BackgroundListBeanItem(
        val id: Int,
        val image: String,
        val title: String,
        val video: String,
) : BaseBean(), MultiItemEntity {

    override val itemType: Int = 2

}
