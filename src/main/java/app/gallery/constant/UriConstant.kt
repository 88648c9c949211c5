package app.gallery.constant

import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * The MediaStore collections the app queries and watches.
 */
object UriConstant {
    @JvmField
    val mediaUri: Uri = MediaStore.Files.getContentUri("external")

    @JvmField
    val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @JvmStatic
    fun getImageUri(): Uri = imageUri

    @JvmStatic
    fun getVideoUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    @JvmStatic
    fun primaryContentUri(): Uri = getImageUri()

    @JvmStatic
    fun secondaryContentUri(): Uri = getVideoUri()

    @JvmStatic
    fun getContentUri(): Uri = mediaUri

    /** The folder whose sub-folders are the custom albums. */
    @JvmStatic
    fun albumRootDir(): File = PathConfig.albumDir()

    @JvmStatic
    fun getSaveDir(): File = PathConfig.imageSaveDir()

    @JvmStatic
    fun getImageDir(): File = PathConfig.imageSaveDir()
}

/**
 * The folders the app writes to: the album root and the folder saved images go to.
 */
object PathConfig {
    private const val FOLDER = "gallery"

    @JvmField
    val UriConstant = app.gallery.constant.UriConstant

    /** The album root; a dated folder made here on album deletion becomes an album too. */
    @JvmStatic
    fun rootDir(): File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FOLDER)

    @JvmStatic
    fun albumDir(): File = rootDir()

    @JvmStatic
    fun imageSaveDir(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER).apply { mkdirs() }
}
