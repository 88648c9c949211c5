package app.album.format

import android.graphics.Bitmap

fun String.getCompressionFormat(): Bitmap.CompressFormat {
    // Anything except png or webp, ignoring case, becomes JPEG.
    return when (this.getFilenameExtension().lowercase()) {
        "png" -> Bitmap.CompressFormat.PNG
        "webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }
}


fun String.getFilenameExtension(): String {
    // Everything after the last dot: "a.tar.png" gives "png". With no dot, the whole string is
    // returned.
    return this.substring(this.lastIndexOf(".") + 1)
}


fun String.areDigitsOnly(): Boolean = this matches Regex("[0-9]+")


fun String.isGif(): Boolean = endsWith(".gif", true)
