/*
 * Carries a push payload's type and url, both defaulted so no arguments are needed.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class PushBean(
    val type: String = "",
    val url: String = "",
): BaseBean()
