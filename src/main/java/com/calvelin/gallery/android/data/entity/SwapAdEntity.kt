/*
 * Describes an ad slot by its placement id, as one row type in a multi-type adapter list.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class SwapAdEntity(
    val adPlaceId: String,
) : BaseBean(), MultiItemEntity {
    /**
     * Fixed at 2 so the adapter can tell ad rows apart from photo rows.
     */
    override val itemType: Int = 2
}
