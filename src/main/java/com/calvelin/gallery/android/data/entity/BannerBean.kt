/*
 * Holds one banner's image plus a URL and its integer type.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class BannerBean(
    val image: String,
    val urlType: Int,
    val url: String
) : BaseBean()
