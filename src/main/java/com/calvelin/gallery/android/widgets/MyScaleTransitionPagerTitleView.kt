/*
 * A tab title whose color fades through the parent class while it scales between minScale and full
 * size, and that uses a bold typeface while being entered.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyScaleTransitionPagerTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {

    var minScale: Float = 0.75f

    /**
     * With minScale 0.75 and enterPercent 0.5, the scale is 0.75 + 0.25 × 0.5 = 0.875, and onLeave
     * runs the same range in reverse.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight) // 实现颜色渐变
        scaleX = minScale + (1.0f - minScale) * enterPercent
        scaleY = minScale + (1.0f - minScale) * enterPercent
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight) // 实现颜色渐变
        scaleX = 1.0f + (minScale - 1.0f) * leavePercent
        scaleY = 1.0f + (minScale - 1.0f) * leavePercent
        typeface = Typeface.DEFAULT
    }
}
