/*
 * Spaces a photo grid with a fixed 3dp spacing. Columns share the horizontal spacing so all gaps
 * match. Rows get full spacing at the top and bottom edges and half between. Items spanning three
 * spans below the first row get an extra 20dp above.
 */
package com.calvelin.gallery.android.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class PhotoSpanMarginDecoration : RecyclerView.ItemDecoration() {

    val spacing = SizeUtils.dp2px(3f)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams

        val viewAdapterPosition = layoutParams.viewAdapterPosition //item 级别的索引
        val spanSize = layoutParams.spanSize // span 最多 占用的列数
        val spanIndex = layoutParams.spanIndex // span 占用的列数索引 （一个 item 可能占用多个 span，但 spanIndex 是其 最左 端 span 的索引）
        val totalCount = gridLayoutManager.itemCount // 总数
        val spanCount = gridLayoutManager.spanCount // span的列数

        val isStart = viewAdapterPosition <= spanIndex// 是否是第一行
        val isEnd = viewAdapterPosition + (spanCount - spanIndex - spanSize) >= totalCount - 1 // 是否是最后一行
        // True for the first or the last row but not both, so a single row keeps a full bottom.
        val isStartAndEnd = isStart != isEnd // 是否只是第一行或只是最后一行
        // Each column gives up spacing*(spanCount-1)/spanCount. With 9px and three spans that is
        // 6, so the edge columns get 0|6 and 6|0, the middle gets 3|3, and both gaps are 9.
        val spacingHorizontal = (spacing * (spanCount - 1) / spanCount.toFloat()).toInt()

        if (spanIndex == 0) {
            outRect.left = 0
            outRect.right = spacingHorizontal
        } else if (spanIndex == spanCount - 1) {
            outRect.left = spacingHorizontal
            outRect.right = 0
        } else {
            outRect.right = spacingHorizontal / 2
            outRect.left = spacingHorizontal / 2
        }

        if (isStart) {
            // 第一行
            outRect.top = spacing
            if (isStartAndEnd) {
                outRect.bottom = spacing / 2
            } else {
                outRect.bottom = spacing
            }
        } else if (isEnd) {
            // 最后一行
            outRect.top = spacing / 2
            outRect.bottom = spacing
        } else {
            // 中间行
            outRect.top = spacing / 2
            outRect.bottom = spacing / 2
        }

        // Adds 20dp on top of the row spacing already set, for items spanning three spans outside
        // the first row.
        if (spanSize == 3) {
            if (!isStart) {
                outRect.top = outRect.top + SizeUtils.dp2px(20f)
            }
        }
    }
}
