/*
 * Binds style items into a grid where only one position shows as selected. Changing
 * selectedPosition redraws every row, and convert compares it with each holder's adapter position
 * to mark the title, cover and whole item as selected. Each row's thumbnail is loaded with 10dp
 * rounded corners.
 */
package com.calvelin.gallery.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.TransformStyleBean
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

class TransformPhotoGridAdapter(layoutResId: Int) :
    BaseQuickAdapter<TransformStyleBean, BaseViewHolder>(layoutResId) {

    // Refreshes the list only when the selection actually changes
    var selectedPosition: Int = -1
        set(value) {
            if (field != value) {
                field = value
                // A full redraw is needed because both the old and the new selected rows must
                // rebind; the starting value of -1 matches no row, so nothing is selected.
                notifyDataSetChanged()
            }
        }

    override fun convert(holder: BaseViewHolder, item: TransformStyleBean) {
        // Selection follows the row's current position, not the item, so changes to the list move
        // the highlight with the position.
        val isSelected = selectedPosition == holder.adapterPosition
        val styleImage = holder.getViewOrNull<ImageView>(R.id.ivStyleImage)
        val titleView = holder.getViewOrNull<TextView>(R.id.tvStyleName)
        // The title and cover views are optional in the layout, so a layout without them still
        // binds.
        titleView?.isSelected = isSelected
        holder.getViewOrNull<View>(R.id.vStyleCover)?.isSelected = isSelected
        styleImage?.let {
            ImageLoaderHolder.loader.loadUrl(
                styleImage, item.thumb.orEmpty(), radius = SizeUtils.dp2px(10.0f)
            )
        }
        titleView?.text = item.title
        holder.itemView.isSelected = isSelected
    }
}
