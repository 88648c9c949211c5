/*
 * Wraps android.util.Log. The one-argument methods log under the fixed tag, and the two-argument
 * ones log under the caller's tag. The aliases all end in Log.d, Log.e, Log.w or Log.i.
 */
package app.log

import android.util.Log

/**
 * The app's logger, written to logcat under one tag.
 */
object Logger {
    private const val TAG = "gallery"

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun d(msg: String) = debug(msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun log(msg: String) = debug(msg)

    @JvmStatic
    fun log(tag: String, msg: String) = d(tag, msg)
}
