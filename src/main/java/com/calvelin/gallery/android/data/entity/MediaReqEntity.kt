/*
 * Album id plus two independent onlyImage and onlyVideo flags; nothing here stops both being true.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class MediaReqEntity(
    val albumId: Long,
    val onlyImage: Boolean,
    val onlyVideo: Boolean,
) : BaseBean()
