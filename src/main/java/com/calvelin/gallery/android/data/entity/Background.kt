/*
 * Describes one background with an image, optional video and sample graph, and an optional
 * category id.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class Background(
    val id: Int,
    val image: String? = "",
    val title: String? = "",
    val video: String? = "",
    val sample_graph: String? = "",
    val category_id: Int? = null
) : BaseBean()
