/*
 * Carries the one result image URL returned by each photo transform endpoint.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class TransformResultBean(
    val url: String?

) : BaseBean()
