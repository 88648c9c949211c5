/*
 * ImageView implementing Checkable that adds state_checked to its drawable state. State-list
 * drawables and tints can then show the checked state.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class CheckView : AppCompatImageView, Checkable {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The single extra state merged in when checked.
     */
    val CHECK_STATE_SET = intArrayOf(android.R.attr.state_checked)
    private var checked = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // extraSpace + 1 reserves the slot that the merge fills. mergeDrawableStates writes into
        // drawableState in place, so the original array is returned.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) mergeStates(drawableState, CHECK_STATE_SET)
        return drawableState
    }

    override fun isChecked() = checked

    /**
     * The drawable state is refreshed only when the value actually changes.
     */
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState() // force onCreateDrawableState called
        }
    }

    override fun toggle() {
        checked = !checked
    }

    companion object {

        /**
         * Returns the same array passed as drawableStates, now containing the extra states.
         */
        fun mergeStates(drawableStates: IntArray, extraStates: IntArray): IntArray {
            return ImageView.mergeDrawableStates(drawableStates, extraStates)
        }

    }
}
