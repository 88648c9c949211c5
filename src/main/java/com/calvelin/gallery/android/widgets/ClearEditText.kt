/*
 * EditText that shows a clear icon at its end edge while it holds text. onTextChanged shows or
 * hides the icon. onTouchEvent claims touches inside the icon strip, and a touch that goes down
 * and then up there empties the text.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.muniu.fnalbum.R

class ClearEditText : AppCompatEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The icon is loaded once. If it is null, the touch strip has zero width and showClearIcon
     * shows nothing.
     */
    private var clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_clear)

    private fun hideClearIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * DOWN shows the icon. UP clears the text and hides the icon. Other actions inside the strip
     * are consumed without effect.
     */
    private fun handleTouchAction(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                showClearIcon()
            }
            MotionEvent.ACTION_UP -> {
                text?.clear()
                hideClearIcon()
            }
        }
    }

    private fun showClearIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearIcon, null)
    }

    /**
     * The icon's intrinsic width sets the strip width. In LTR, with a width of 600, an icon of 48
     * and paddingEnd of 24, a touch counts when x > 528. In RTL the strip mirrors to the start
     * edge using paddingStart.
     */
    private fun isClearIconTouched(event: MotionEvent): Boolean {
        val direction = layoutDirection
        val touchBound = clearIcon?.intrinsicWidth ?: 0
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            // 布局方向是RTL
            val x = paddingStart + touchBound
            if (event.x < x) return true
        } else {
            val x = width - touchBound - paddingEnd
            if (event.x > x) return true
        }
        return false
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Any non-empty text shows the icon; null or empty text hides it.
        if (text != null && text.isNotEmpty()) showClearIcon() else hideClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches in the strip return true without reaching EditText, so they do not move the
        // cursor.
        return if (isClearIconTouched(event)) {
            handleTouchAction(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }


}
