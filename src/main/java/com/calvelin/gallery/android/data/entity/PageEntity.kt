/*
 * Generic page of results holding the current page number, the total page count and that page's
 * items.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class PageEntity<T>(
    val nowPage: Int,
    val allPages: Int,
    val list: List<T>,
) : BaseBean()
