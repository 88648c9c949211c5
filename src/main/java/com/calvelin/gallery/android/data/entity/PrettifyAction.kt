/*
 * Holds one prettify action: numeric id, code string, name and a mutable icon.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class PrettifyAction(
    val id: Int,
    val code: String,
    val name: String,
    var icon: Int,
): BaseBean()
