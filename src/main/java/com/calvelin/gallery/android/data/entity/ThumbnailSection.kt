/*
 * Describes a section header in a thumbnail list, with its label text and a mutable select-all
 * state.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class ThumbnailSection(
    val section: String,
    var text: String = "全选",
    var isSelectAll: Boolean = false
) : BaseBean(), MultiItemEntity {
    /**
     * Returns 2 on every read, which is the same value TempData and SwapAdEntity use.
     */
    override val itemType: Int get() {
        return 2
    }
}
