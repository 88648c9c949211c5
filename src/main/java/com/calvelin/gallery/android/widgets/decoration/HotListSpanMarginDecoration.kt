/*
 * Sets fixed dp offsets for single-span items in a grid: wide gutters at the outer columns,
 * smaller ones between, and a 20dp top on every such item.
 */
package com.calvelin.gallery.android.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class HotListSpanMarginDecoration : RecyclerView.ItemDecoration() {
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

        val isLastRow = viewAdapterPosition + (spanCount - spanIndex - spanSize) >= totalCount - 1
        // Items spanning more than one span keep the offsets super left in outRect.
        if (spanSize == 1) {
            // With two spans only the first two branches run, giving 18|2 and 2|18 dp, so the
            // middle gap is 4dp. The 10|10 branch only reaches inner spans of wider grids.
            if (spanIndex == 0) {
                outRect.left = SizeUtils.dp2px(18f)
                outRect.right = SizeUtils.dp2px(2f)
            } else if (spanIndex == spanCount - 1) {
                outRect.left = SizeUtils.dp2px(2f)
                outRect.right = SizeUtils.dp2px(18f)
            } else {
                outRect.left = SizeUtils.dp2px(10f)
                outRect.right = SizeUtils.dp2px(10f)
            }
            // Only the last row adds a 20dp bottom, so the final row has space below it, while the
            // other row gaps come from each item's top.
            if (isLastRow) {
                outRect.top = SizeUtils.dp2px(20f)
                outRect.bottom = SizeUtils.dp2px(20f)
            } else {
                outRect.top = SizeUtils.dp2px(20f)
                outRect.bottom = 0
            }
        }
    }
}
