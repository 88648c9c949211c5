/*
 * Describes one template entry: its own id, image, title and video, plus cid and ctitle.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class TempData(
    val cid: Int,
    val id: Int,
    val image: String,
    val title: String,
    val video: String,
    val ctitle: String,
) : BaseBean(), MultiItemEntity {
    /**
     * This getter returns 2 on every read, so the type never changes.
     */
    override val itemType: Int get() {
        return 2
    }
}
