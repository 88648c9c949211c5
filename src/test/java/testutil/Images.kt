package testutil

import android.graphics.Bitmap
import java.io.File

/** Writes a [width] x [height] JPEG of one [color] to this file, creating its folder, and returns the file. */
fun File.writeSolidJpeg(width: Int, height: Int, color: Int): File = also { file ->
    file.parentFile?.mkdirs()
    file.outputStream().use {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }
}
