/*
 * Binds popup menu rows with a text and an icon resource, hides the divider under the last row,
 * and forces every row to 162dp wide.
 */
package com.calvelin.gallery.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.PopupItem
import com.blankj.utilcode.util.SizeUtils

class AlbumPopupAdapter : BaseQuickAdapter<PopupItem, BaseViewHolder>(R.layout.view_popup_item) {

    override fun convert(helper: BaseViewHolder, item: PopupItem) {
        // With three items, the divider below is shown at positions 0 and 1 and hidden at position
        // 2.
        helper.setText(R.id.tv_text, item.text)
            .setImageResource(R.id.iv_image, item.icon)

        // 最后一行不显示分割线
        helper.setVisible(R.id.divider, helper.adapterPosition < itemCount - 1)

        val layoutParams = helper.itemView.layoutParams
        layoutParams.width = SizeUtils.dp2px(162f)
        // Assigning the params back is what applies the new width, because changing the width
        // field alone does not relayout the view.
        helper.itemView.layoutParams = layoutParams
    }
}
