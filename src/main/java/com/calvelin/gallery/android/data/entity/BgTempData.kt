/*
 * Background template entry; every field has a default, so no-argument construction works.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class BgTempData(
    val id: Int = 0,
    val title: String = "",
    val image: String = "",
    val video: String = "",
    val sample_graph: String = "",
    val isAd: Boolean = false
) : BaseBean(), MultiItemEntity {
    /**
     * Computed as 1 on every read, so adapters tell these apart from type 2 items.
     */
    override val itemType: Int
        get() = 1
}
