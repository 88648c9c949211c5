package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

/**
 * des：盒子类型
 *
 *
 */
data class BoxGroupBean(
        val type: Int,
        val name: String?,
        val rightText: String = "查看更多",
        val list: List<Background>?
) : BaseBean()
