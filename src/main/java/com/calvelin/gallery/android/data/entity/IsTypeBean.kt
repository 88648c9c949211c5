/*
 * Immutable data holder that pairs an integer status with a URL string.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class IsTypeBean(
    val status: Int,
    val url: String,
) : BaseBean()
