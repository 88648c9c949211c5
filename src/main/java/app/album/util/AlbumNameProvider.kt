/*
 * Gives the default album name: the name read from the app config, or "album_test" when that is
 * null or blank.
 */
package app.album.util

import app.config.ConfigReader
import com.blankj.utilcode.util.Utils

object AlbumNameProvider {
    fun getDefaultAlbumName(): String {
        val configName = ConfigReader.getConfigName(Utils.getApp())
        return if (configName.isNullOrBlank()) "album_test" else configName
    }
}
