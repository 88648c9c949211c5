/*
 * Immutable record of two integer ids (cid, id) plus image, title and video strings.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class ListBean(
    val cid: Int,
    val id: Int,
    val image: String,
    val title: String,
    val video: String,
) : BaseBean()
