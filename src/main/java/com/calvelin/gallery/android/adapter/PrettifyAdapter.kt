/*
 * Builds a sectioned list of title rows and content rows, each with its own layout. The view type
 * comes straight from each item's itemType. convert then casts the item to the class that type
 * implies: TemplateListBeanItem for titles, TempData for content. Title rows show optional left
 * and right icons and a "more" link. Content rows show a rounded image and a title.
 */
package com.calvelin.gallery.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import ad.home.ImageLoaderHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.TempData
import com.calvelin.gallery.android.data.entity.TemplateListBeanItem

class PrettifyAdapter(list: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list.toMutableList()) {

    val titleType = 1
    val contentType = 2

    init {
        addItemType(titleType, R.layout.item_prettify_title)
        addItemType(contentType, R.layout.item_prettify)
    }
    /**
     * Type is read from the item itself, so itemType must equal titleType or contentType for a
     * layout and a cast to match.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    /**
     * Lets callers tell section headers from content by position.
     */
    fun isTitleType(position: Int): Boolean {
        return getItemViewType(position) == titleType
    }
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            titleType -> {
                // An item with itemType 1 that is not a TemplateListBeanItem throws
                // ClassCastException here.
                val data = item as TemplateListBeanItem
                val imgLeftView = holder.getView<ImageView>(R.id.imgLeft)
                val imgRightView = holder.getView<ImageView>(R.id.imgRight)
                val titleView = holder.getView<TextView>(R.id.tvTitle)
                val nextView = holder.getView<LinearLayout>(R.id.llNext)
                // A blank left icon hides the view but the load is still issued; the right icon is
                // never hidden.
                imgLeftView.visibility = if (data.left_icon.isNullOrBlank()) View.GONE else View.VISIBLE
                ImageLoaderHolder.get().loadUrl(imgLeftView, data.left_icon, 0, 0)
                ImageLoaderHolder.get().loadUrl(imgRightView, data.right_icon, 0, 0)

                titleView.text = data.title
                // Only 0 hides the "more" link; any other value, including negatives, shows it.
                if (data.more == 0) {
                    nextView.visibility = View.GONE
                } else {
                    nextView.visibility = View.VISIBLE
                }
            }
            contentType -> {
                // An item with itemType 2 must be a TempData or this cast throws.
                val data = item as TempData
                val imgDataView = holder.getView<ImageView>(R.id.imgData)
                val contentView = holder.getView<TextView>(R.id.tvContent)
                ImageLoaderHolder.get().loadUrl(imgDataView, data.image, radius = SizeUtils.dp2px(6f))
                contentView.text = data.title
            }
        }
    }
}
