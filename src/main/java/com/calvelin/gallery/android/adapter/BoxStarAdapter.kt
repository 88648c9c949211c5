/*
 * Shows each string of the list as the text of its row's text1 view, with no other binding.
 */
package com.calvelin.gallery.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R

class BoxStarAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_box_star) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(android.R.id.text1, item)
    }
}
