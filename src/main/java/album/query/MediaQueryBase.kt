/*
 * Turns a media-store id and MIME type into a content URI for its subclasses.
 */
package album.query

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/**
 * 媒体库查询基类
 */
abstract class MediaQueryBase {

    private val buckets: Map<String, String> = mapOf(
        "Camera" to "相机",
        "Screenshots" to "截屏录屏",
        "Video" to "视频",
    )

    /**
     * 构造图片、视频的Uri
     */
    fun buildContentUri(
        mediaId: Long,
        mimeType: String,
    ): Uri {
        // The MIME type picks the collection, falling back to the generic external files
        // collection, e.g. id 42 with "video/mp4" gives a video collection URI ending in /42.
        val uri = when {
            mimeType.contains("image") -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            mimeType.contains("video") -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
        return ContentUris.withAppendedId(uri, mediaId)
    }
}
