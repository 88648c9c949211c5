/*
 * Binds detail rows without reading the item. Every row shows the same bundled sample image with
 * 6dp rounded corners, so only the list size changes what appears.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.DetailsBean
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

class DetailsAdapter : BaseQuickAdapter<DetailsBean, BaseViewHolder>(R.layout.item_details) {

    override fun convert(holder: BaseViewHolder, item: DetailsBean) {
        val imgBg: ImageView = holder.getView(R.id.imgBg)
        ImageLoaderHolder.getLoader()
            .loadResource(imgBg, R.mipmap.shili, radius = SizeUtils.dp2px(6f))
    }
}
