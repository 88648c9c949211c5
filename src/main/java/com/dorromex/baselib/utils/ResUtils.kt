package com.dorromex.baselib.utils

import app.core.base.AppContext2

/**
 * Resource lookups through the application's context.
 */
object ResUtils {
    @JvmStatic
    fun getColor(colorRes: Int): Int = AppContext2.get().getColor(colorRes)
}
