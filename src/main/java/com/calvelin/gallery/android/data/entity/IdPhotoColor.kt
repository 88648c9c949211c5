/*
 * Value data pairing an int color with a resId and a name.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class IdPhotoColor(val color: Int, val resId: Int, val name: String) : BaseBean()
