/*
 * Reads image and video rows from the platform media store to build album entries for a gallery
 * list. findFolderCover runs its own filtered query for one folder. loadAlbums walks the cursor
 * from queryMediaCursor once, newest-modified first, tallying counts and picking covers for the
 * fixed system albums and for each subfolder of the album root directory. Covers are content URIs
 * made by buildContentUri from MediaQueryBase, and the returned list is flat, with each section
 * header placed before the albums it heads.
 */
package album.query

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.album.format.CursorUtils
import app.gallery.constant.UriConstant
import app.gallery.model.Album
import com.calvelin.gallery.android.data.entity.AlbumSection
import app.log.Logger
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.File

class AlbumLoader : MediaQueryBase() {

    /**
     * Returns null when no row matches or the query yields no cursor; otherwise the album
     * describes the newest matching row by DATE_TAKEN, and its count is the number of matching
     * rows.
     */
    fun findFolderCover(context: Context, folderPath: String): Album? {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE
        )
        // The third argument wraps the folder in LIKE wildcards with a trailing separator, so
        // "/sdcard/A" becomes "%/sdcard/A/%". That matches files directly in the folder and in its
        // subfolders, but not a sibling such as "/sdcard/AB/x.jpg".
        val selectionArgs = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
            "%$folderPath${File.separator}%"
        )
        val cursor = context.contentResolver.query(
            UriConstant.mediaUri,
            projection,
            "(${MediaStore.Files.FileColumns.MEDIA_TYPE} =? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?) AND ${MediaStore.Files.FileColumns.DATA} LIKE ? AND ${MediaStore.Files.FileColumns.SIZE} >0",
            selectionArgs,
            "${MediaStore.Images.Media.DATE_TAKEN} DESC",
        )

        // Only the first row is read. On this path the cursor is closed by the also block after
        // the album is built; when there is no row it is closed just below.
        if (cursor?.moveToFirst() == true) {
            val bucketId = CursorUtils.getLongValue(cursor, MediaStore.Images.Media.BUCKET_ID)
            val imageId = CursorUtils.getLongValue(cursor, MediaStore.Images.Media._ID)
            val mimeType = CursorUtils.getStringValue(cursor, MediaStore.Images.Media.MIME_TYPE)
            val path = CursorUtils.getStringValue(cursor, MediaStore.Files.FileColumns.DATA)
            val file = File(path)
            val coverUri = buildContentUri(imageId, mimeType)
            // folderPath is the newest file's parent directory, which equals the requested folder
            // only when that file sits directly in it.
            return Album(
                albumId = bucketId,
                coverUri = coverUri,
                displayName = CursorUtils.getStringValue(cursor, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME),
                count = cursor.count.toLong(),
                folderPath = file.parentFile.absolutePath
            ).also { cursor.close() }
        }

        cursor?.close()
        return null
    }

    /**
     * Always returns the system header and the five system albums in fixed order, even when the
     * cursor is null or empty. The custom header and custom albums follow only when the root holds
     * at least one directory.
     */
    fun loadAlbums(context: Context): List<MultiItemEntity> {
        val cursor = queryMediaCursor(context)
        val albums = mutableListOf<MultiItemEntity>()
        val rootDir = UriConstant.albumRootDir()
        // The root is created when absent before it is listed; each direct subdirectory becomes a
        // custom album keyed by its absolute path.
        if (!rootDir.exists()) rootDir.mkdirs()
        // mutableMapOf keeps insertion order, so custom albums appear in the order listFiles
        // returned their folders.
        val customAlbums = mutableMapOf<String, Album>()
        rootDir.listFiles().forEach f@{
            if (!it.exists()) return@f
            if (it.isDirectory) {
                // 自定义相册
                customAlbums[it.absolutePath] = Album(
                    displayName = it.name,
                    folderPath = it.absolutePath,
                    isCustom = true
                )
            }
        }
        val hintAlbum = Album(displayName = "全部", albumId = -1, isSystem = true)
        val screenshotAlbum = Album(displayName = "截屏录屏", isSystem = true)
        val cameraAlbum = Album(displayName = "相机", isSystem = true)
        val videoAlbum = Album(displayName = "视频", albumId = -2, isSystem = true)
        val otherAlbum = Album(displayName = "其他", albumId = -3, isSystem = true)
        cursor?.use { c ->
            if (c.moveToFirst()) {
                do {
                    try {
                        val bucketId = CursorUtils.getLongValue(c, MediaStore.Images.ImageColumns.BUCKET_ID)
                        val imageId = CursorUtils.getLongValue(c, MediaStore.Images.ImageColumns._ID)
                        val mimeType = CursorUtils.getStringValue(c, MediaStore.Images.ImageColumns.MIME_TYPE)
                        val path = CursorUtils.getStringValue(c, MediaStore.Files.FileColumns.DATA)
                        val file = File(path)
                        val bucketName = CursorUtils.getStringValue(c, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)

                        // Rows whose file is missing or empty on disk add to no album. hintAlbum's
                        // count, however, is the cursor's full row count, which includes such
                        // rows.
                        if (file.exists() && file.length() > 0L) {
                            // hintAlbum takes its cover only from the first row, the newest by
                            // DATE_MODIFIED; if that row's file fails the check above, hintAlbum
                            // gets neither cover nor count here.
                            if (c.isFirst) {
                                hintAlbum.coverUri = buildContentUri(imageId, mimeType)
                                hintAlbum.count = c.count.toLong()
                            }
                            // A video is counted toward videoAlbum and then also toward its bucket
                            // below, e.g. a video in the Camera bucket increments both videoAlbum
                            // and cameraAlbum.
                            if (mimeType.contains("video")) {
                                // Each cover is replaced only while it still equals Uri.EMPTY, so
                                // it keeps the first qualifying row, which is the newest.
                                if (videoAlbum.coverUri == Uri.EMPTY) {
                                    videoAlbum.coverUri = buildContentUri(imageId, mimeType)
                                }
                                videoAlbum.count += 1
                            }
                            // Bucket names are compared exactly, so "camera" or "Screenshot" fall
                            // through to the else branch.
                            if (bucketName == "Camera") {
                                if (cameraAlbum.coverUri == Uri.EMPTY) {
                                    cameraAlbum.coverUri = buildContentUri(imageId, mimeType)
                                    // The camera and screenshot album ids come from the bucket of
                                    // their newest qualifying row.
                                    cameraAlbum.albumId = bucketId
                                }
                                cameraAlbum.count += 1
                            } else if (bucketName == "Screenshots") {
                                if (screenshotAlbum.coverUri == Uri.EMPTY) {
                                    screenshotAlbum.coverUri = buildContentUri(imageId, mimeType)
                                    screenshotAlbum.albumId = bucketId
                                }
                                screenshotAlbum.count += 1
                            } else {
                                // otherAlbum counts only images outside the Camera and Screenshots
                                // buckets, the same set that queryMedia in MediaLoader returns for
                                // album id -3.
                                if (!mimeType.contains("video")) {
                                    if (otherAlbum.coverUri == Uri.EMPTY) {
                                        otherAlbum.coverUri = buildContentUri(imageId, mimeType)
                                    }
                                    otherAlbum.count += 1
                                }

                                // A custom album matches only files whose parent path equals its
                                // folder exactly, so files in deeper subfolders are not counted.
                                // Files in the Camera and Screenshots buckets never reach this
                                // check. albumId is overwritten by every matching row, leaving the
                                // bucket of the last, oldest one.
                                if (customAlbums.containsKey(file.parentFile.absolutePath)) {
                                    customAlbums[file.parentFile.absolutePath]?.apply {
                                        count += 1
                                        albumId = bucketId
                                        if (coverUri == Uri.EMPTY) {
                                            coverUri = buildContentUri(imageId, mimeType)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failing row is logged and skipped, and the loop continues with the
                        // next row.
                        Logger.error("查询相册报错：$e")
                    }
                } while (c.moveToNext())
            }
        }
        // Header entries precede the albums they group, so an adapter rendering this flat list
        // sees each section followed by its members.
        val albumSection = AlbumSection("系统相册")
        albums.add(albumSection)
        albums.add(hintAlbum)
        albums.add(screenshotAlbum)
        albums.add(cameraAlbum)
        albums.add(videoAlbum)
        albums.add(otherAlbum)
        if (customAlbums.isNotEmpty()) {
            val customSection = AlbumSection("新建相册")
            albums.add(customSection)
            albums.addAll(customAlbums.values)
        }
        cursor?.close()
        return albums
    }

    /**
     * Returns every image and video row with a positive size, newest DATE_MODIFIED first; the
     * caller owns the cursor and must close it. SIZE can be filtered in the selection even though
     * it is not in the projection.
     */
    fun queryMediaCursor(context: Context): Cursor? {
        val projection =
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE
            )
        val selectionArgs = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
        )
        // The trailing null is the cancellation signal, so this query cannot be cancelled once
        // started.
        return context.contentResolver.query(
            UriConstant.mediaUri,
            projection,
            "(${MediaStore.Files.FileColumns.MEDIA_TYPE} =? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?) AND ${MediaStore.Files.FileColumns.SIZE} >0",
            selectionArgs,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC",
            null,
        )
    }
}
