/*
 * Holds an image string, an integer urlType and a url as value data.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

data class HotFunctionBean(val image: String, val urlType: Int, val url: String) : BaseBean()
