/*
 * Holds the before and after images, the style list and the skill entry that the transform
 * parameters endpoint returns.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class TransformParams(
    val before: String?,
    val after: String?,
    val styleList: List<TransformStyleBean>?,
    val skill: TransformSkillBean?

) : BaseBean() {

}
