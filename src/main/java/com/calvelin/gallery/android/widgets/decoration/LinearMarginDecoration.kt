/*
 * Spaces items in a linear list. The cross axis gets full spacing. Along the scroll axis, items
 * get half spacing between them and optional full insets at the first and last edge. The
 * orientation and reverseLayout fields, not the layout manager, decide which axis is used and
 * which end counts as the start.
 */
package com.calvelin.gallery.android.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import io.cabriole.decorator.DecorationLookup

class LinearMarginDecoration(
    @Px
    var leftSpacing: Int = 0,
    @Px
    var topSpacing: Int = 0,
    @Px
    var rightSpacing: Int = 0,
    @Px
    var bottomSpacing: Int = 0,
    var orientation: Int = RecyclerView.VERTICAL,
    var reverseLayout: Boolean = false,
    var includeStart: Boolean = true,
    var includeEnd: Boolean = true,
    var config: DecorationLookup? = null
) : AbstractMarginDecoration(config) {

    override fun applyOffsets(
        outRect: Rect,
        view: View,
        position: Int,
        parent: RecyclerView,
        state: RecyclerView.State,
        layoutManager: RecyclerView.LayoutManager
    ) {
        val itemCount = layoutManager.itemCount
        if (orientation == RecyclerView.VERTICAL) {
            setVerticalOffsets(outRect, position, itemCount)
        } else {
            setHorizontalOffsets(outRect, position, itemCount)
        }
    }

    /**
     * Horizontal counterpart of setVerticalOffsets: left and right follow item position, while top
     * and bottom always take the full topSpacing and bottomSpacing.
     */
    fun setHorizontalOffsets(outRect: Rect, position: Int, itemCount: Int) {
        if (position == 0) {
            if (!reverseLayout) {
                if (position == itemCount - 1) {
                    outRect.right = edgeInset(includeEnd, rightSpacing)
                } else {
                    outRect.right = rightSpacing / 2
                }
                outRect.left =
                    edgeInset(includeStart, leftSpacing)
            } else {
                if (position == itemCount - 1) {
                    outRect.left = edgeInset(includeEnd, leftSpacing)
                } else {
                    outRect.left = leftSpacing / 2
                }
                outRect.right =
                    edgeInset(includeStart, rightSpacing)
            }
        } else {
            if (position == itemCount - 1) {
                if (!reverseLayout) {
                    outRect.left = leftSpacing / 2
                    outRect.right =
                        edgeInset(includeEnd, rightSpacing)
                } else {
                    outRect.right = rightSpacing / 2
                    outRect.left =
                        edgeInset(includeEnd, leftSpacing)
                }
            } else {
                outRect.left = leftSpacing / 2
                outRect.right = rightSpacing / 2
            }
        }
        outRect.top = topSpacing
        outRect.bottom = bottomSpacing
    }

    fun setVerticalOffsets(outRect: Rect, position: Int, itemCount: Int) {
        // Position 0 gets the start inset, on top normally or on the bottom when reversed. If it
        // is also the only item (itemCount 1), the other side gets the end inset too; otherwise
        // that side gets half spacing.
        if (position == 0) {
            if (!reverseLayout) {
                if (position == itemCount - 1) {
                    outRect.bottom = edgeInset(includeEnd, bottomSpacing)
                } else {
                    outRect.bottom = bottomSpacing / 2
                }
                outRect.top =
                    edgeInset(includeStart, topSpacing)
            } else {
                if (position == itemCount - 1) {
                    outRect.top = edgeInset(includeEnd, topSpacing)
                } else {
                    outRect.top = topSpacing / 2
                }
                outRect.bottom =
                    edgeInset(includeStart, bottomSpacing)
            }
        } else {
            // The last item gets the end inset on its far side and half spacing toward its
            // neighbour.
            if (position == itemCount - 1) {
                if (!reverseLayout) {
                    outRect.top = topSpacing / 2
                    outRect.bottom =
                        edgeInset(includeEnd, bottomSpacing)
                } else {
                    outRect.bottom = bottomSpacing / 2
                    outRect.top =
                        edgeInset(includeEnd, topSpacing)
                }
            } else {
                // Interior items take halves, so the gap between two items is topSpacing/2 +
                // bottomSpacing/2. For example, topSpacing 16 and bottomSpacing 8 give 8+4 = 12.
                outRect.top = topSpacing / 2
                outRect.bottom = bottomSpacing / 2
            }
        }
        // Cross-axis insets are the full values on every item, unaffected by includeStart or
        // includeEnd.
        outRect.left = leftSpacing
        outRect.right = rightSpacing
    }

    /**
     * Returns 0 when that edge is turned off, so the first or last item sits flush against the
     * list edge.
     */
    fun edgeInset(enabled: Boolean, spacing: Int): Int {
        return if (enabled) spacing else 0
    }
}
