/*
 * Shows a focus marker image that shrinks around a given point. startAnimation stores the point
 * and runs one reused animator from scale 1 down to endScale over 300 ms. Each frame calls
 * layoutWithScale, which lays the view out centred on that point. Sizes and the final scale are
 * read from styled attributes once, in init.
 */
package com.faceunity.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.faceunity.ui.R

class CameraFocus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 对焦动画宽
     */
    private val focusWidth: Int

    /**
     * 对焦动画高
     */
    private val focusHeight: Int
    private val endScale: Float // 最终缩小大小

    private var focusX = 0f
    private var focusY = 0f
    private var mAnimator: ValueAnimator? = null
    /**
     * Creates the animator on the first call and captures endScale then. A later call while it
     * runs ends it first, so its last frame is laid out at the old point before the new point is
     * stored.
     */
    fun startAnimation(x: Float, y: Float) {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(1f, endScale).setDuration(300)
            mAnimator?.addUpdateListener {
                layoutWithScale(it.animatedValue as Float)
            }
        } else {
            if (mAnimator?.isRunning == true) {
                mAnimator?.end()
            }
        }
        focusX = x
        focusY = y
        mAnimator?.start()
    }

    companion object {
        private val TAG = CameraFocus::class.java.simpleName
    }

    fun layoutWithScale(scale: Float) {
        val focusWidth = (focusWidth * scale).toInt()
        val focusHeight = (focusHeight * scale).toInt()
        // Half the size uses integer division: width 59 at focusX 200.0 gives left 171 and right
        // 230.
        val left = (focusX - focusWidth / 2).toInt()
        val top = (focusY - focusHeight / 2).toInt()
        val right = left + focusWidth
        val bottom = top + focusHeight
        layout(left, top, right, bottom)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.t)

        focusWidth = typedArray.getDimensionPixelSize(
            R.styleable.t_w,
            context.resources.getDimensionPixelSize(R.dimen.b)
        )
        focusHeight = typedArray.getDimensionPixelSize(
            R.styleable.t_u, context.resources.getDimensionPixelSize(R.dimen.b)
        )
        // Defaults to 0.666, so a 90 px marker shrinks to 59 px.
        endScale = typedArray.getFloat(R.styleable.t_v, 0.666f)
        typedArray.recycle()
    }
}
