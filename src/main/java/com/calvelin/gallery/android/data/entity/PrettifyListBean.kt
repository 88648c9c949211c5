/*
 * Pairs a title string with a list of ListBean entries.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class PrettifyListBean(
    val list: List<ListBean>,
    val title: String
) : BaseBean()
