// Stand-in for the margin-decoration base class the project's decorations extend (as the decorator library's
// AbstractMarginDecoration): finds the item's adapter position and, unless the lookup says no, asks the subclass for offsets.
package com.calvelin.gallery.android.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.cabriole.decorator.DecorationLookup

abstract class AbstractMarginDecoration(private val decorationLookup: DecorationLookup?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager ?: return
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        if (decorationLookup == null || decorationLookup.shouldApplyDecoration(position, layoutManager.itemCount)) {
            applyOffsets(outRect, view, position, parent, state, layoutManager)
        }
    }

    abstract fun applyOffsets(
        outRect: Rect,
        view: View,
        position: Int,
        parent: RecyclerView,
        state: RecyclerView.State,
        layoutManager: RecyclerView.LayoutManager
    )
}
