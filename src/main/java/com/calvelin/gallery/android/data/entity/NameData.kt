/*
 * Immutable row record with an id, icon strings, title and type that acts as a multi-item entry
 * for the adapter library.
 */
package com.calvelin.gallery.android.data.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dorromex.baselib.base.bean.BaseBean

data class NameData(
    val id: Int,
    val left_icon: String,
    val more: Int,
    val right_icon: String,
    val title: String,
    val type: String,
) : BaseBean(), MultiItemEntity {
    /**
     * Fixed at 1, the same view type PhotoEntity returns, while NameListData uses 2.
     */
    override val itemType: Int get() {
        return 1
    }
}
