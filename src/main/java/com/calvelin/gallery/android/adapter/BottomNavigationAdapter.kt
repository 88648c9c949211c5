/*
 * Binds bottom tab items and marks the row at selectedPosition as selected, so its title takes the
 * checked colour from a ColorStateList and its icon loads the checked URL. setSelectedPosition
 * changes the selection and rebinds every row, and that rebind is how the previous tab loses its
 * checked look.
 */
package com.calvelin.gallery.android.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.BottomTabItem
import ad.home.ImageLoaderHolder

class BottomNavigationAdapter :
    BaseQuickAdapter<BottomTabItem, BaseViewHolder>(R.layout.item_bottom_navigation) {

    /**
     * Index of the highlighted tab. Assigning it directly does not refresh any rows, unlike
     * setSelectedPosition.
     */
    @JvmField
    var selectedPosition = 0

    /**
     * 创建文本颜色的 ColorStateList
     *
     * @param uncheckedColor 未选中状态颜色
     * @param checkedColor   选中状态颜色
     * @return ColorStateList 对象
     */
    fun createTextColorStateList(uncheckedColor: String, checkedColor: String): ColorStateList {
        // 状态列表
        val states = arrayOf<IntArray>(
            intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled),
            intArrayOf()
        )

        // 颜色列表，与状态列表一一对应
        val colors = intArrayOf(
            Color.parseColor(checkedColor),
            Color.parseColor(uncheckedColor)
        )

        // 创建并返回 ColorStateList
        return ColorStateList(states, colors)
    }

    override fun convert(holder: BaseViewHolder, item: BottomTabItem) {

        val tvTitle: TextView = holder.getView(android.R.id.text1)
        val ivIcon: ImageView = holder.getView(android.R.id.icon)
        val isCurrentTab = holder.adapterPosition == selectedPosition

        tvTitle.text = item.title
        // ViewGroup.setSelected passes the state down to the children, so the title's selected
        // colour takes effect through this flag.
        holder.itemView.isSelected = isCurrentTab // 设置选中状态以触发选择器

        // 设置标题文本颜色
        tvTitle.setTextColor(
            createTextColorStateList(item.titleNoChecked, item.titleChecked)
        )

        // 根据状态选择不同的图标
        val iconUrl = if (isCurrentTab) item.iconChecked else item.iconNoChecked
        // 设置图标
        ImageLoaderHolder.getLoader().loadUrl(ivIcon, iconUrl, 0, 0)
    }

    /**
     * 设置选中位置
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        // A full rebind is needed because both the old and the new selected rows must be redrawn.
        notifyDataSetChanged()
    }
}
