/*
 * Describes one template group: its id, title, type, left and right icon strings, a more value,
 * and a list of TempData entries that can be replaced.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity

data class TemplateListBeanItem(
    val id: Int,
    val left_icon: String,
    var list: List<TempData>,
    val more: Int,
    val right_icon: String,
    val title: String,
    val type: String
) : BaseBean(), MultiItemEntity {
    /**
     * Groups report 1 and their TempData children report 2, so one adapter can mix both.
     */
    override val itemType: Int get() = 1
}
