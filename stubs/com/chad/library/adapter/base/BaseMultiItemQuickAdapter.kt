// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base): an adapter whose rows pick their layout by the item's itemType.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getItemViewType(position: Int): Int = getItem(position).itemType

    override fun getLayoutIdForType(viewType: Int): Int {
        val layout = layouts.get(viewType, 0)
        require(layout != 0) { "No layout added for item type $viewType" }
        return layout
    }
}
