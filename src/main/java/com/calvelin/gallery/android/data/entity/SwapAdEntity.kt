package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import h.j.a.a.a.e.a

data class SwapAdEntity(
    val adPlaceId: String,
) : BaseBean(), a {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; always 2.
     */
    private val itemType: Int = 2

    override val itemType: Int get() {
        return itemType
    }
}
