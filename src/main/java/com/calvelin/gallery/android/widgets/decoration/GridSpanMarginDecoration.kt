/*
 * Spaces grid cells so that outer edges and the gaps between cells come out equal along both axes.
 * applyOffsets reads the item's span index and size, and skips views that have no span. It sends
 * vertical grids to setVerticalOffsets and horizontal ones to setHorizontalOffsets. Each method
 * splits spacing across the span axis in proportion to span position. Along the scroll axis, each
 * method gives the first and last row a full edge and interior rows half on each side, and swaps
 * these when reverseLayout is set.
 */
package com.calvelin.gallery.android.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.cabriole.decorator.DecorationLookup

class GridSpanMarginDecoration(
    @Px var horizontalSpacing: Int,
    @Px var verticalSpacing: Int,
    var gridLayoutManager: GridLayoutManager,
    var config: DecorationLookup?
) : AbstractMarginDecoration(config) {

    companion object {
        /**
         * Builds a decoration that uses one spacing value for both axes.
         */
        fun create(
            @Px spacing: Int,
            gridLayoutManager: GridLayoutManager,
            config: DecorationLookup? = null
        ) =
            GridSpanMarginDecoration(
                horizontalSpacing = spacing,
                verticalSpacing = spacing,
                gridLayoutManager = gridLayoutManager,
                config = config
            )
    }

    override fun applyOffsets(
        outRect: Rect,
        view: View,
        position: Int,
        parent: RecyclerView,
        state: RecyclerView.State,
        layoutManager: RecyclerView.LayoutManager
    ) {
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val spanIndex = lp.spanIndex
        // A view whose params hold no span yet keeps whatever offsets outRect already has.
        if (spanIndex == GridLayoutManager.LayoutParams.INVALID_SPAN_ID) {
            return
        }
        val itemCount = layoutManager.itemCount
        // Span count, orientation and reverseLayout come from the stored gridLayoutManager, while
        // itemCount comes from the layoutManager passed in.
        val spanCount = gridLayoutManager.spanCount
        if (gridLayoutManager.orientation == RecyclerView.VERTICAL) {
            setVerticalOffsets(outRect, position, itemCount, spanCount, spanIndex, lp.spanSize)
        } else {
            setHorizontalOffsets(outRect, position, itemCount, spanCount, spanIndex, lp.spanSize)
        }
    }

    /**
     * Same rules as setVerticalOffsets with the axes traded: spans run top to bottom and rows run
     * left to right.
     */
    fun setHorizontalOffsets(
        outRect: Rect,
        position: Int,
        itemCount: Int,
        spanCount: Int,
        spanIndex: Int,
        spanSize: Int
    ) {
        val spacingVertical = verticalSpacing
        val spacingHorizontal = horizontalSpacing
        val spanSizeLeft = spanCount - spanIndex
        val spanSizeRight = spanIndex + spanSize
        val top = (spacingVertical * (spanSizeLeft / spanCount.toFloat())).toInt()
        val bottom = (spacingVertical * (spanSizeRight / spanCount.toFloat())).toInt()
        var isStartEnd = false
        val isStart = position <= spanIndex
        val isEnd = position + (spanSizeLeft - spanSize) >= itemCount - 1
        if (isStart != isEnd) {
            isStartEnd = true
        }
        outRect.top = top
        outRect.bottom = bottom
        if (isStart) {
            if (!gridLayoutManager.reverseLayout) {
                outRect.left = spacingHorizontal
                if (isStartEnd) {
                    outRect.right = spacingHorizontal / 2
                } else {
                    outRect.right = spacingHorizontal
                }
            } else {
                outRect.right = spacingHorizontal
                if (isStartEnd) {
                    outRect.left = spacingHorizontal / 2
                } else {
                    outRect.left = spacingHorizontal
                }
            }
        } else if (isEnd) {
            if (!gridLayoutManager.reverseLayout) {
                outRect.left = spacingHorizontal / 2
                outRect.right = spacingHorizontal
            } else {
                outRect.left = horizontalSpacing
                outRect.right = horizontalSpacing / 2
            }
        } else {
            outRect.left = spacingHorizontal / 2
            outRect.right = spacingHorizontal / 2
        }
    }

    fun setVerticalOffsets(
        outRect: Rect,
        position: Int,
        itemCount: Int,
        spanCount: Int,
        spanIndex: Int,
        spanSize: Int
    ) {
        val spacingHorizontal = horizontalSpacing
        val spacingVertical = verticalSpacing
        val spanSizeLeft = spanCount - spanIndex
        val spanSizeRight = spanIndex + spanSize
        // The left offset is spacing*(spanCount-spanIndex)/spanCount and the right is
        // spacing*(spanIndex+spanSize)/spanCount. Spacing 30 with three spans gives 30|10, 20|20,
        // 10|30, so both edges and both gaps are 30.
        val left = (spacingHorizontal * (spanSizeLeft / spanCount.toFloat())).toInt()
        val right = (spacingHorizontal * (spanSizeRight / spanCount.toFloat())).toInt()
        var isStartEnd = false
        // True only in the first row, where an item's position can be no greater than its span
        // index.
        val isStart = position <= spanIndex
        // This adds the spans left free after the item in its row. With 7 items and 3 spans,
        // position 6 at span 0 gives 6+2 >= 6 and is in the last row, while position 5 at span 2
        // gives 5 < 6.
        val isEnd = position + (spanSizeLeft - spanSize) >= itemCount - 1
        // True for the first or the last row but not both. A grid with a single row leaves it
        // false, so that row gets a full inset on each side.
        if (isStart != isEnd) {
            isStartEnd = true
        }
        outRect.left = left
        outRect.right = right
        if (isStart) {
            if (!gridLayoutManager.reverseLayout) {
                outRect.top = spacingVertical
                if (isStartEnd) {
                    outRect.bottom = spacingVertical / 2
                } else {
                    outRect.bottom = spacingVertical
                }
            } else {
                outRect.bottom = spacingVertical
                if (isStartEnd) {
                    outRect.top = spacingVertical / 2
                } else {
                    outRect.top = spacingVertical
                }
            }
        } else if (isEnd) {
            if (!gridLayoutManager.reverseLayout) {
                outRect.top = spacingVertical / 2
                outRect.bottom = spacingVertical
            } else {
                outRect.top = verticalSpacing
                outRect.bottom = verticalSpacing / 2
            }
        } else {
            outRect.top = spacingVertical / 2
            outRect.bottom = spacingVertical / 2
        }
    }
}
