/*
 * Sizes a TextureView so that a video keeps its aspect ratio inside the space its parent offers.
 * setVideoSize stores the frame size and requests layout. onMeasure then fits that ratio into the
 * measure specs, swapping the specs first when the view is turned a quarter turn. Until both video
 * dimensions are positive, it keeps plain default sizing.
 */
package com.calvelin.gallery.android.widgets.player

import android.content.Context
import android.view.TextureView

class SupportTextureView(context: Context) : TextureView(context) {
    private var videoWidth = 0
    private var videoHeight = 0

    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        // The stored size changes when either width or height differs, and a layout pass is
        // always requested.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth
            this.videoHeight = videoHeight
        }
        requestLayout()
    }

    /**
     * Layout is requested only on a real change, since onMeasure depends on whether the rotation
     * is 90 or 270.
     */
    override fun setRotation(rotation: Float) {
        if (getRotation() != rotation) {
            super.setRotation(rotation)
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val rotation = getRotation()
        // At a quarter turn, the view's own width appears on screen as height, so the parent's
        // limits are swapped before fitting.
        if (rotation == 90f || rotation == 270f) {
            val tempMeasureSpec = widthMeasureSpec
            widthMeasureSpec = heightMeasureSpec
            heightMeasureSpec = tempMeasureSpec
        }
        // These defaults stand when the video size is unknown: the spec size under AT_MOST or
        // EXACTLY, the video dimension under UNSPECIFIED.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize
                height = heightSpecSize
                // Cross-multiplying compares the two aspect ratios without division. For example,
                // a 1920x1080 video in an exact 1080x1080 space gives 2073600 > 1166400, so the
                // width stays 1080 and the height becomes 1080*1080/1920 = 607 by integer
                // division.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize
                height = width * videoHeight / videoWidth
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize
                    width = height * videoWidth / videoHeight
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize
                width = height * videoWidth / videoHeight
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                    height = width * videoHeight / videoWidth
                }
            } else {
                val childWidth = videoWidth
                var childHeight = videoHeight
                if (heightSpecMode == MeasureSpec.AT_MOST && childHeight > heightSpecSize) {
                    childHeight = heightSpecSize
                    width = childHeight * videoWidth / videoHeight
                } else {
                    height = childHeight
                    width = childWidth
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                    height = width * videoHeight / videoWidth
                }
            }
        }
        setMeasuredDimension(width, height)
    }
}
