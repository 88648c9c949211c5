/*
 * Pairs a nullable banner list with a Long interval time.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class BannerConfigBean(
    val list: List<BannerBean>?,
    val intervalTime: Long
) : BaseBean()
