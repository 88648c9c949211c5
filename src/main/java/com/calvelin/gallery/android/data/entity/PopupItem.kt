/*
 * Immutable popup entry pairing display text with an integer icon value.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class PopupItem(
    val text: String,
    val icon: Int,
) : BaseBean()
