/*
 * Holds ad and startup settings: integer ad switches defaulting to 1, the bottom tabs, an optional
 * guide and an optional fallback custom ad.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class AdConfigBean(
    val face_ad: Int = 1,
    val wish_ad: Int = 1,
    val auth: String = "",
    val background_ad: Int = 1,
    val tab: List<BottomTabItem>,
    val resident: Int? = 0,
    val guide: GuideBean?,
    val defaultCustomAd: DefaultCustomAd?
) : BaseBean() {
    data class GuideBean(
        val type: Int,
        val imageUrl: String,
        val path: String
    ) : BaseBean()

    data class DefaultCustomAd(
        val title: String,
        val imgUrl: String,
        val adUrl: String
    ) : BaseBean()
}
