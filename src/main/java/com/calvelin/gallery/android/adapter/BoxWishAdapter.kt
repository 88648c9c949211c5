/*
 * Binds background entries inside a template group. The group type picks the image field: image
 * for types 1 and 2, sample_graph for type 3. The title is set for every type.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.Background
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

/**
 * type is the group type, the same value ItemClickListener uses to choose a destination.
 */
class BoxWishAdapter(@JvmField val type: Int, list: MutableList<Background>) :
    BaseQuickAdapter<Background, BaseViewHolder>(R.layout.item_prettify, list) {

    override fun convert(holder: BaseViewHolder, item: Background) {
        val ivIcon: ImageView = holder.getView(R.id.imgData)
        val tvContent: TextView = holder.getView(R.id.tvContent)
        // For any other type the image view is left untouched, so a recycled row keeps its
        // previous image.
        when (type) {
            1, 2 -> {
                ImageLoaderHolder.getLoader().loadUrl(
                    ivIcon,
                    item.image ?: "",
                    R.drawable.item_wish_default,
                    radius = SizeUtils.dp2px(6f)
                )
            }

            3 -> {
                val coverUrl = item.sample_graph ?: ""
                ImageLoaderHolder.getLoader()
                    .loadUrl(
                        ivIcon,
                        coverUrl,
                        R.drawable.item_wish_default,
                        radius = SizeUtils.dp2px(6f)
                    )
            }
        }
        tvContent.text = item.title
    }
}
