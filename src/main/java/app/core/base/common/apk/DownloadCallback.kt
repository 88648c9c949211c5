package app.core.base.common.apk

import java.io.File

/**
 * What a file download reports: its start, its progress in bytes, and the file it ended with.
 */
interface DownloadCallback {
    fun onStart(url: String?)

    fun onProgress(url: String?, current: Long, total: Long)

    fun onComplete(url: String?, file: File, name: String)

    fun onError(url: String?, file: File, name: String)
}
