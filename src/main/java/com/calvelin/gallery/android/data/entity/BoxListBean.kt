package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

/**
 * des：盒子列表
 *
 *
 */
data class BoxListBean(
        val background: List<Background>?,
        val face: List<Background>?,
        val wish: List<Background>?,
        val banner: BannerConfigBean?,
        val hotFunction: List<HotFunctionBean>?
) : BaseBean()
