package com.calvelin.gallery.android.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * Shows a blurred copy of another view: the view drawn at a fraction of its size, then scaled up.
 */
class BlurringView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var blurredView: View? = null
    private var radius = DEFAULT_RADIUS
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** [radius] is how many pixels fold into one; a value below 1 keeps the default. */
    fun setBlurredView(view: View?, radius: Int) {
        blurredView = view
        this.radius = if (radius >= 1) radius else DEFAULT_RADIUS
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = blurredView ?: return
        if (source.width == 0 || source.height == 0) return
        val small = Bitmap.createBitmap(
            maxOf(1, source.width / radius), maxOf(1, source.height / radius), Bitmap.Config.ARGB_8888
        )
        Canvas(small).apply {
            scale(small.width.toFloat() / source.width, small.height.toFloat() / source.height)
            source.draw(this)
        }
        canvas.drawBitmap(small, null, Rect(0, 0, width, height), paint)
        small.recycle()
    }

    private companion object {
        const val DEFAULT_RADIUS = 8
    }
}
