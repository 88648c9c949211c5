/*
 * Immutable data holder for one task identifier string, extending BaseBean.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class MakeTmBean(
    val taskId: String,
) : BaseBean()
