package com.calvelin.gallery.android.widgets.decoration

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格布局控制边距
 */
class GridMarginDecoration(val horizontalMargin: Int, val bottomMargin: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Both casts throw ClassCastException unless the RecyclerView uses a GridLayoutManager and
        // the view carries its layout params.
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams

        val viewAdapterPosition = layoutParams.viewAdapterPosition //item 级别的索引
        val spanSize = layoutParams.spanSize // span 最多 占用的列数
        val spanIndex = layoutParams.spanIndex // span 占用的列数索引 （一个 item 可能占用多个 span，但 spanIndex 是其 最左 端 span 的索引）
        val totalCount = gridLayoutManager.itemCount // 总数
        val spanCount = gridLayoutManager.spanCount // span的列数

        // 是否是最后一行
        val isLastRow = viewAdapterPosition + (spanCount - spanIndex - spanSize) >= totalCount - 1


        //按比例分割

        // span 之间 以及item 边缘留白的 距离的一半
        val single = horizontalMargin * (spanCount - 1) / (spanCount * 2f);

        Log.e("TAG", "horizontalMargin:$horizontalMargin,single:$single")

        // With one span nothing is set, so outRect keeps what super left. Example:
        // horizontalMargin 30 and spanCount 3 give single 10. Edge items get 20 on their inner
        // side and the middle item 10 on each side, so every column gives up 20 and each gap is 30.
        // A middle item at spanIndex i takes horizontalMargin * i / spanCount on its left and
        // horizontalMargin * (spanCount - 1 - i) / spanCount on its right, so with more columns
        // too every gap is horizontalMargin: four columns and 30 give 22, 7|15, 15|7, 22.
        if (spanCount > 1) {
            //处理每一项的边距
            if (spanIndex == 0) {
                // 最左 item
                outRect.left = 0
                outRect.right = (single * 2).toInt()
            } else if (spanIndex == spanCount - 1) {
                // 最右 item
                outRect.left = (single * 2).toInt()
                outRect.right = 0
            } else {
                // 中间 item
                outRect.left = (horizontalMargin * spanIndex / spanCount.toFloat()).toInt()
                outRect.right = (horizontalMargin * (spanCount - 1 - spanIndex) / spanCount.toFloat()).toInt()
            }

            // An item is in the last row when its position plus the spans left after it in the row
            // reaches the last index; that row gets no bottom margin.
            if (isLastRow) {
                // 最后一行（处理上下间距）
                outRect.top = 0
                outRect.bottom = 0
            } else {
                outRect.top = 0
                outRect.bottom = bottomMargin
            }
        }
        Log.e("TAG", "outRect:${outRect}")
    }
}
