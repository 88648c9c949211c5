package com.calvelin.gallery.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout : FrameLayout{
constructor(context: Context) : super(context) {}
constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

  // the width spec is used for both dimensions to keep the layout square
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The height spec is ignored, so parent height constraints have no effect.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec)
  }
}
