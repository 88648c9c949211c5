/*
 * Binds each template group as a row with a name, a right-side text and a nested RecyclerView. The
 * nested list uses a BoxWishAdapter to show the group's entries and sends their clicks to
 * ItemClickListener together with the group.
 */
package com.calvelin.gallery.android.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.BoxGroupBean
import com.calvelin.gallery.android.widgets.decoration.GridMarginDecoration
import com.blankj.utilcode.util.SizeUtils

class BoxTemplateAdapter : BaseQuickAdapter<BoxGroupBean, BaseViewHolder>(R.layout.item_box_template) {

    override fun convert(holder: BaseViewHolder, item: BoxGroupBean) {
        val rvList: RecyclerView = holder.getView(R.id.recyclerList)

        holder.setText(R.id.tvBoxTemplateName, item.name)
            .setText(R.id.tvBoxTemplateMore, item.rightText)

        // A new inner adapter is built on every bind, over a copy of the group's list; a null list
        // gives an empty adapter.
        val wishAdapter = BoxWishAdapter(item.type, item.list.orEmpty().toMutableList()).apply {
            rvList.adapter = this
        }

        val left = SizeUtils.dp2px(16f)
        val top = SizeUtils.dp2px(16f)
        // GridMarginDecoration takes top before left. A rebound row keeps the one it has.
        if (rvList.itemDecorationCount == 0) rvList.addItemDecoration(GridMarginDecoration(top, left))

        wishAdapter.setOnItemClickListener(ItemClickListener(wishAdapter, item))
    }
}
