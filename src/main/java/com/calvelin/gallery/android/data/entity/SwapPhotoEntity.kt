package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import h.j.a.a.a.e.a

data class SwapPhotoEntity(
    val id: Int,
    val image: String,
    val title: String,
    val video: String,
) : BaseBean(), a {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; always 1.
     */
    private val itemType: Int = 1

    override val itemType: Int get() {
        return itemType
    }
}
