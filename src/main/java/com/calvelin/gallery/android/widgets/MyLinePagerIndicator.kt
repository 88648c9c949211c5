/*
 * Extends the library's line indicator in two ways: the scroll offset passes through two
 * interpolators before the base class places the line, and once gradient colors are set the drawn
 * line is recolored with a horizontal gradient. The setters only store state, which onPageScrolled
 * and onDraw read on every scroll step and frame. Until setGradientColors is called, onDraw draws
 * exactly as the base class does.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The line indicator with an eased slide and a left-to-right gradient fill.
 */
class MyLinePagerIndicator(context: Context) : LinePagerIndicator(context) {

    /**
     * Both curves start linear, so without setStart or setEnd the offset passes unchanged: (x + x)
     * / 2 = x.
     */
    private var startInterpolator: Interpolator = LinearInterpolator()
    private var endInterpolator: Interpolator = LinearInterpolator()
    private var gradientStart = 0
    private var gradientEnd = 0
    /**
     * Only setGradientColors sets this, and nothing here resets it, so the gradient stays on once
     * set.
     */
    private var hasGradient = false
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // SRC_IN keeps the gradient only where the base class already drew, so the line keeps its
        // shape and takes the gradient's colors.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    fun setStart(interpolator: Interpolator) {
        startInterpolator = interpolator
    }

    fun setEnd(interpolator: Interpolator) {
        endInterpolator = interpolator
    }

    fun setGradientColors(start: Int, end: Int) {
        gradientStart = start
        gradientEnd = end
        hasGradient = true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The base class gets one value, the mean of the two curves: if the start curve gives 0.2
        // and the end curve 0.6 at offset 0.5, it receives 0.4.
        val eased = (startInterpolator.getInterpolation(positionOffset) +
                endInterpolator.getInterpolation(positionOffset)) / 2
        super.onPageScrolled(position, eased, positionOffsetPixels)
    }

    override fun onDraw(canvas: Canvas) {
        if (!hasGradient) {
            super.onDraw(canvas)
            return
        }
        // The offscreen layer makes SRC_IN blend against the line alone rather than against
        // whatever lies under this view.
        val layer = canvas.saveLayer(null, null)
        super.onDraw(canvas)
        // The shader is rebuilt on each draw so it always spans the current width.
        gradientPaint.shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f, gradientStart, gradientEnd, Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), gradientPaint)
        // Restoring the layer composites the tinted line onto the real canvas.
        canvas.restoreToCount(layer)
    }
}
