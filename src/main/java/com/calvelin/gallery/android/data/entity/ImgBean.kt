/*
 * Immutable data holder for a single image URL string, extending BaseBean.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class ImgBean(
    val url: String,
) : BaseBean()
