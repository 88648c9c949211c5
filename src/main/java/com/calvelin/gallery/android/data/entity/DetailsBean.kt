/*
 * Carries one image icon string in a BaseBean subclass with no added behavior.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.base.bean.BaseBean

class DetailsBean(val imgIcon: String): BaseBean()
