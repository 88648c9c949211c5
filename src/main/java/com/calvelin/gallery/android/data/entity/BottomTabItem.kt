/*
 * Describes a bottom tab: titles and icons per checked state, a typed URL, and an optional
 * interstitial string.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class BottomTabItem(
    val title: String,
    val titleChecked: String,
    val titleNoChecked: String,
    val iconChecked: String,
    val iconNoChecked: String,
    val url: String,
    val urlType: Int,
    val isInterstitial: String? = ""
) : BaseBean()
