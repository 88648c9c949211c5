/*
 * Same fields as ListBean, but as a multi-item entry whose view type is always 2.
 */
package com.calvelin.gallery.android.data.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dorromex.baselib.base.bean.BaseBean

data class NameListData(
    val cid: Int,
    val id: Int,
    val image: String,
    val title: String,
    val video: String,
) : BaseBean(), MultiItemEntity {
    /**
     * The constant 2 tells these rows apart from NameData's type 1 when both sit in one multi-item
     * list.
     */
    override val itemType: Int get() {
        return 2
    }
}
