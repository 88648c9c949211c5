/*
 * Gives values for the common headers: both channel ids return the default album name and ignore
 * the context, and the package value is the context's package name.
 */
package core.base.common.util

import android.content.Context
import app.album.util.AlbumNameProvider

/**
 * The channel and package the common headers carry.
 */
object DeviceInfoUtils {
    @JvmStatic
    fun getCid(context: Context): String = AlbumNameProvider.getDefaultAlbumName()

    @JvmStatic
    fun getNCid(context: Context): String = AlbumNameProvider.getDefaultAlbumName()

    @JvmStatic
    fun getPg(context: Context): String = context.packageName
}
