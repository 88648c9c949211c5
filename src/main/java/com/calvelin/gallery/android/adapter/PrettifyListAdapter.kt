/*
 * Binds ListBean rows into the same item_prettify layout used by PrettifyAdapter's content rows:
 * an image with a 6 dp corner radius and the title.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import ad.home.ImageLoaderHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.ListBean

class PrettifyListAdapter: BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_prettify) {
    override fun convert(holder: BaseViewHolder, item: ListBean) {
        val imgDataView = holder.getView<ImageView>(R.id.imgData)
        val contentView = holder.getView<TextView>(R.id.tvContent)
        // The radius is converted from dp on every bind.
        ImageLoaderHolder.get().loadUrl(imgDataView, item.image, radius = SizeUtils.dp2px(6f))
        contentView.text = item.title
    }
}
