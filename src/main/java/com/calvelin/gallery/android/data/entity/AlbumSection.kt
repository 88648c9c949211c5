/*
 * A named header row for multi-type lists that always reports item type 1.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.INoProguard
import com.chad.library.adapter.base.entity.MultiItemEntity

data class AlbumSection(var name: String) : MultiItemEntity, INoProguard {
    override val itemType: Int = 1
}
