package com.dorromex.baselib.utils

import app.core.base.BaseAppContext

/**
 * Resource lookups through the application's context.
 */
object ResUtils {
    @JvmStatic
    fun getColor(colorRes: Int): Int = BaseAppContext.get().getColor(colorRes)
}
