package app.album.util

import android.graphics.Bitmap
import android.graphics.Matrix
import app.album.format.getCompressionFormat
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Utility for saving bitmaps to files with optional rotation.
 */
object BitmapSaver {
    
    /**
     * Saves a bitmap to a file, optionally rotating it.
     * Deletes the file if it already exists.
     *
     * @param file Target file to save to
     * @param bitmap Source bitmap to save
     * @param rotationDegrees Rotation in degrees (0 for no rotation)
     * @return true if save successful, false otherwise
     */
    fun save(file: File, bitmap: Bitmap, rotationDegrees: Int = 0): Boolean {
        var stream: FileOutputStream? = null
        // Returns the result of compress; any exception, including a failed open, makes it return
        // false.
        return try {
            if (file.exists()) {
                FileUtils.delete(file)
            }
            stream = FileOutputStream(file)
            
            if (rotationDegrees == 0) {
                // The format comes from getCompressionFormat on the file name, and quality is
                // fixed at 90.
                bitmap.compress(file.name.getCompressionFormat(), 90, stream)
            } else {
                // Rotation draws into a new filtered bitmap, so the source bitmap is left as it
                // was.
                val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
                rotatedBitmap.compress(file.name.getCompressionFormat(), 90, stream)
            }
        } catch (e: Exception) {
            false
        } finally {
            // Runs after both success and failure; stream stays null when the file could not be
            // opened.
            stream?.flush()
            stream?.close()
        }
    }
}
