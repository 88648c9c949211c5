/*
 * Shows the ActionProvider actions as a single-choice list: convert marks the row at
 * selectedPosition as selected, and selectedItem returns that action, or null while
 * selectedPosition is -1.
 */
package com.calvelin.gallery.android.adapter

import app.gallery.core.common.data.prettify.ActionProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.PrettifyAction

class PrettifyActionAdapter: BaseQuickAdapter<PrettifyAction, BaseViewHolder>(R.layout.item_prettify_action) {
    init {
        // The list is filled once, at construction.
        addData(ActionProvider.get().toList())
    }
    override fun convert(holder: BaseViewHolder, item: PrettifyAction) {
        holder.setText(android.R.id.text1, item.name)
        holder.setImageResource(android.R.id.icon, item.icon)
        holder.itemView.isSelected = holder.adapterPosition == selectedPosition
    }

    /**
     * Assigning redraws every row, so both the old and the new selection update.
     */
    var selectedPosition: Int = -1
        set(position) {
            field = position
            notifyDataSetChanged()
        }

    val selectedItem: PrettifyAction?
        get() = if (selectedPosition != -1) getItem(selectedPosition) else null

}
