/*
 * Generic wrapper around a nullable list, so an absent list stays distinct from an empty one.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class ListEntity<T>(
    val list: List<T>?,
) : BaseBean()
