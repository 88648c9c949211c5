/*
 * One entry of TransformParams.styleList, with title, thumb, param and before and after image
 * strings.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class TransformStyleBean(

    val title: String?,
    val thumb: String?,
    val param: String?,
    val before: String?,
    val after: String?

) : BaseBean() {

}
