/*
 * Holds the icon, iconText and text strings carried in TransformParams.skill.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class TransformSkillBean(

    val icon: String?,
    val iconText: String?,
    val text: String?
) : BaseBean() {

}
