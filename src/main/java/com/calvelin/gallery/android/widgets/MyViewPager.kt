/*
 * A ViewPager whose touch handling swallows any Exception thrown by the base class.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MyViewPager : ViewPager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){}


    /**
     * A failed intercept returns false, so the child keeps the gesture, and a failed onTouchEvent
     * likewise reports the event as not consumed.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

}
