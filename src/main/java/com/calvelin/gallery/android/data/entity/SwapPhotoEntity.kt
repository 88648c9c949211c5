/*
 * Describes one photo entry with an id and image, title and video strings, shown as a row in a
 * multi-type adapter list.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class SwapPhotoEntity(
    val id: Int,
    val image: String,
    val title: String,
    val video: String,
) : BaseBean(), MultiItemEntity {
    /**
     * Fixed at 1, unlike the ad entry's 2.
     */
    override val itemType: Int = 1
}
