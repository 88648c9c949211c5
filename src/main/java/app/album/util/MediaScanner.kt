package app.album.util

import android.media.MediaScannerConnection
import app.log.Logger
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * Utility for scanning media files and making them visible to the system MediaStore.
 */
object MediaScanner {
    
    /**
     * Scans files or directories and makes them visible in the system gallery.
     * For a directory, the files directly inside it are scanned.
     *
     * @param paths Vararg of file or directory paths to scan
     */
    fun scanFiles(vararg paths: String) {
        val files = HashSet<String>()
        
        paths.forEach { path ->
            val file = File(path)
            // A directory is expanded one level only. Its subdirectories are passed as paths, not
            // walked.
            if (file.isDirectory) {
                file.listFiles()?.forEach { files.add(it.absolutePath) }
            } else {
                files.add(file.absolutePath)
            }
        }
        
        // The HashSet drops duplicate paths. With nothing to scan, the scanner is not called.
        if (files.isEmpty()) return
        
        Logger.debug("本次扫描文件路径：${paths.joinToString(",")}")
        
        // Null MIME types and a null callback mean no completion notice comes back.
        MediaScannerConnection.scanFile(
            Utils.getApp(),
            files.toTypedArray(),
            null,
            null
        )
    }
}
