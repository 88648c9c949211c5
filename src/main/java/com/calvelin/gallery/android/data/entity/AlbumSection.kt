package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.INoProguard
import app.recycler.adapter.base.multi.entity.MediaModel

data class AlbumSection(var name: String) : MediaModel, INoProguard {
    /**
     * Fixed at 1 for every section and not a constructor parameter, so copy() keeps it.
     */
    override val itemType: Int = 1
}
