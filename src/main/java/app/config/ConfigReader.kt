package app.config

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the channel name from the manifest's meta-data "channel".
 */
object ConfigReader {
    fun getConfigName(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("channel")
}
