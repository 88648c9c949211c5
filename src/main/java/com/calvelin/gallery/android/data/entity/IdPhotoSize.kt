package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

/**
 * 证件照尺寸
 *
 * @description 证件照尺寸
 */
data class IdPhotoSize(
    val name: String,
    val size: String,
    val resId: Int,
    val width: Int,
    val height: Int
) : BaseBean()
