/*
 * ImageView that derives one side from the other using a height-to-width ratio read from the ratio
 * XML attribute, which defaults to 1.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.gallery.android.R

class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Height divided by width. It is set only in init.
     */
    private var aspectRatio = 1f
    init {
        // Without XML attributes the ratio stays at 1, giving a square view.
        attrs?.let {
            context.obtainStyledAttributes(
                it,
                R.styleable.attrsSingle//定义的样式
            ).apply {
                //获取属性
                aspectRatio = getFloat(R.styleable.attrsSingle_ratio, 1f)
            }.recycle()
        }
    }
    //重写view的onMeasure()方法
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var w = measuredWidth
        var h = measuredHeight
        // 宽度大于0时以宽度为基准，否则以大于0的高度为基准，确定另一边的长度
        if (w > 0) {
            // For example, a width of 400 and a ratio of 1.5 give a height of 600.
            // heightMeasureSpec is not consulted here.
            h = (w * aspectRatio).toInt()
        } else if (h > 0) {
            // For example, a height of 300 and a ratio of 1.5 give a width of 200.
            w = (h / aspectRatio).toInt()
        } else {
            return
        }
        setMeasuredDimension(w, h)
    }
}
