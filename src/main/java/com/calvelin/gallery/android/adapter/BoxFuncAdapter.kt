/*
 * Binds hot function entries as images only, loading each item's image URL with a default drawable
 * and 10dp rounded corners.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.HotFunctionBean
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

class BoxFuncAdapter : BaseQuickAdapter<HotFunctionBean, BaseViewHolder>(R.layout.item_box_func) {

    override fun convert(holder: BaseViewHolder, item: HotFunctionBean) {
        val ivIcon: ImageView = holder.getView(R.id.image)
        // The radius is converted from dp on every bind, not cached in a field as BoxBgAdapter
        // does.
        ImageLoaderHolder.getLoader().loadUrl(ivIcon, item.image, R.drawable.img_func_default, radius = SizeUtils.dp2px(10f))
    }
}
