/*
 * Binds action items with rounded icons and highlights the row at selectedPosition, through the
 * selected state and, when the layout has one, an ivMask overlay. An optional line view shows only
 * on the first row. setList resets the selection to the first item. Assigning selectedPosition
 * does not refresh rows, so callers must notify after changing it.
 */
package com.calvelin.gallery.android.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import ad.home.ImageLoaderHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.PrettifyActionItem

class PrettifyActionItemAdapter(layoutResId: Int = R.layout.item_prettify_action_item): BaseQuickAdapter<PrettifyActionItem, BaseViewHolder>(layoutResId) {


    val iconRadius = SizeUtils.dp2px(5f)

    override fun setList(list: Collection<PrettifyActionItem>?) {
        // Reset before super.setList so the rebind it triggers already highlights item 0.
        selectedPosition = 0
        super.setList(list)
    }
    override fun convert(holder: BaseViewHolder, item: PrettifyActionItem) {
        holder.setText(android.R.id.text1, item.name)
        val iconView = holder.getView<ImageView>(android.R.id.icon)
        ImageLoaderHolder.get().loadResource(iconView, item.icon, radius = iconRadius)
        holder.itemView.isSelected = holder.adapterPosition == selectedPosition
        // The layout passed to the constructor may lack ivMask or line; both lookups tolerate that
        // and skip the view.
        val maskView = holder.itemView.findViewById<ImageView>(R.id.ivMask)
        if (maskView != null) {
            maskView.visibility = if (holder.adapterPosition == selectedPosition) View.VISIBLE else View.GONE
        }

        val lineView = holder.getViewOrNull<View>(R.id.line)
        if (lineView != null) {
            lineView.visibility = if (holder.adapterPosition == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * No setter logic: unlike PrettifyActionAdapter, a new value shows only after rows are
     * rebound.
     */
    var selectedPosition: Int = 0

}
