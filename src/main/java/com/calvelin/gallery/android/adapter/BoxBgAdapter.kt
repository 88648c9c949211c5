/*
 * Binds background entries as a sample image with 6dp rounded corners, shown above the entry
 * title.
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
 * 背景适配器
 */
class BoxBgAdapter : BaseQuickAdapter<Background, BaseViewHolder>(R.layout.item_prettify) {

    /**
     * Pixel radius, computed once for each adapter instance.
     */
    @JvmField
    val cornerRadius = SizeUtils.dp2px(6f)

    override fun convert(holder: BaseViewHolder, item: Background) {
        val ivIcon: ImageView = holder.getView(R.id.imgData)
        val tvContent: TextView = holder.getView(R.id.tvContent)
        // A null sample_graph becomes an empty string, so the loader gets a non-null URL.
        val sampleGraph = item.sample_graph ?: ""

        ImageLoaderHolder.getLoader().loadUrl(ivIcon, sampleGraph, radius = cornerRadius)
        tvContent.text = item.title
    }
}
