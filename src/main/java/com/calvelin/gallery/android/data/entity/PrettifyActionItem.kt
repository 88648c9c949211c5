/*
 * Holds a sub-item that points to a parent through parentId and has a mutable icon.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class PrettifyActionItem(
    val id: Int,
    val parentId: Int,
    val name: String,
    var icon: Int,
): BaseBean()
