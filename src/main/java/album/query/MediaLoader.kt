/*
 * Queries the platform media store and turns rows into Medium objects for display. queryMedia
 * translates a MediaReqEntity into a selection, with negative album ids standing for the virtual
 * albums AlbumLoader builds, and keeps only rows whose file exists and is non-empty.
 * groupMediaByDate buckets that list by local calendar day behind ThumbnailSection headers.
 * findLatestImage, the CoverFinder implementation, reads only the newest Camera image, and the
 * companion arrays supply the shared projection and media-type arguments.
 */
package album.query

import android.app.Activity
import android.content.ContentUris
import android.provider.MediaStore
import app.album.format.ContentUtils
import app.album.format.CursorUtils
import app.album.format.isGif
import app.gallery.constant.UriConstant
import app.gallery.model.Medium
import com.calvelin.gallery.android.data.entity.MediaReqEntity
import com.calvelin.gallery.android.data.entity.ThumbnailSection
import com.blankj.utilcode.util.FileUtils
import app.log.Logger
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.File
import java.util.Calendar

/**
 * 媒体库查询类
 */
class MediaLoader : CoverFinder {

    companion object {
        // 查询 媒体类型，1：图片，3：视频
        @JvmField
        val imageAndVideoTypes = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        @JvmField
        val imageType = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
        @JvmField
        val videoType = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
        /**
         * Columns are read back by name, so their order here does not matter.
         */
        @JvmField
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Files.FileColumns.DATA
        )
    }

    /**
     * 查询最新添加到相册的图片
     */
    override fun findLatestImage(activity: Activity): Medium? {
        // Stays null when the Camera bucket has no image, or when the newest one's file is missing
        // or empty, because older rows are never considered.
        var medium: Medium? = null
        val bucket = "Camera"
        ContentUtils.queryCursor(
            activity,
            UriConstant.imageUri,
            projection,
            "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME}=? AND ${MediaStore.Files.FileColumns.SIZE} >0",
            arrayOf(bucket),
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        ) { cursor ->
            // Only the first row, the newest, is read: the platform's media store refuses a row
            // limit in the sort order.
            if (!cursor.isFirst) return@queryCursor
            val id = CursorUtils.getLongValue(cursor, MediaStore.Images.Media._ID)
            val mimeType = CursorUtils.getStringValue(cursor, MediaStore.Images.Media.MIME_TYPE)
            val name = CursorUtils.getStringValue(cursor, MediaStore.Images.Media.DISPLAY_NAME)
            // DATE_MODIFIED is stored in seconds and is scaled to milliseconds here, while
            // DATE_TAKEN is already in milliseconds.
            val modified = CursorUtils.getLongValue(cursor, MediaStore.Images.Media.DATE_MODIFIED) * 1000
            val taken = CursorUtils.getLongValue(cursor, MediaStore.Images.Media.DATE_TAKEN)
            val size = CursorUtils.getLongValue(cursor, MediaStore.Images.Media.SIZE)
            val duration = CursorUtils.getIntValue(cursor, MediaStore.Video.Media.DURATION)
            val path = CursorUtils.getStringValue(cursor, MediaStore.Files.FileColumns.DATA)
            val file = File(path)
            if (FileUtils.isFileExists(file) && file.length() > 0) {
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                // type is fixed at 1, the value queryMedia gives non-GIF images, since only the
                // images collection is queried.
                medium = Medium(
                    id,
                    name,
                    contentUri,
                    modified,
                    taken,
                    size,
                    type = 1,
                    duration,
                    path
                )
            }
        }

        return medium
    }

    /**
     * Truncates a millisecond timestamp to midnight of the same day in the device's default time
     * zone, e.g. 14:35:20.123 becomes 00:00:00.000 that day. Two timestamps share a key only if
     * they fall on the same local date.
     */
    fun startOfDay(timeMillis: Long): Long {
        val cal = Calendar.getInstance().apply {
            this.timeInMillis = timeMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return cal.timeInMillis
    }

    /**
     * 分组展示
     */
    fun groupMediaByDate(activity: Activity, reqEntity: MediaReqEntity): List<MultiItemEntity> {
        val mediaList = queryMedia(activity, reqEntity)
        // A LinkedHashMap keeps days in first-seen order; because queryMedia returns newest first,
        // days run newest to oldest and each day's items stay newest first.
        val map = LinkedHashMap<Long, ArrayList<Medium>>()

        for (medium in mediaList) {
            val key = startOfDay(medium.modified)
            if (!map.containsKey(key)) map[key] = arrayListOf()
            map[key]?.add(medium)
        }
        val values = arrayListOf<MultiItemEntity>()
        for ((key, list) in map) {
            // The section title is the day's start in milliseconds as a decimal string. E.g. items
            // a and b on one day and c on an earlier day give [section, a, b, section, c]; an
            // empty query gives an empty list.
            values.add(ThumbnailSection(key.toString()))
            values.addAll(list)
        }
        return values
    }

    /**
     * 查询媒体库
     */
    fun queryMedia(activity: Activity, reqEntity: MediaReqEntity): List<Medium> {
        // The default selection has a single placeholder; the image-only, video-only and -2
        // branches use it with a one-element type array.
        var selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} =? AND ${MediaStore.Files.FileColumns.SIZE} >0"
        val selectionArgs: Array<String>?
        val sortOrder = "${MediaStore.Images.ImageColumns.DATE_MODIFIED} DESC"

        // Album id -1 queries all media; onlyImage is checked before onlyVideo, so when both are
        // set only images are returned.
        if (reqEntity.albumId == -1L) {
            if (reqEntity.onlyImage) {
                // 只查询图片
                selectionArgs = imageType
            } else if (reqEntity.onlyVideo) {
                // 只查询视频
                selectionArgs = videoType
            } else {
                // 图片和视频都查询
                selectionArgs = imageAndVideoTypes
                selection =
                    "(${MediaStore.Files.FileColumns.MEDIA_TYPE} =? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} =? ) AND ${MediaStore.Files.FileColumns.SIZE} >0"
            }
        } else if (reqEntity.albumId == -2L) {
            // 视频
            selectionArgs = videoType
        } else if (reqEntity.albumId == -3L) {
            // 其他：相机、截屏以外的图片
            val array = arrayOf("Camera", "Screenshots")
            // joinToString builds "?,?" for the two bucket names, and the arguments list the image
            // type first so they line up with the placeholders in order.
            val orFilter = array.joinToString(",") { "?" }
            selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} =? AND ${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} NOT IN ($orFilter) " +
                    " AND ${MediaStore.Files.FileColumns.SIZE} >0"
            selectionArgs = arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                *array
            )
        } else {
            // Any other id is treated as a real BUCKET_ID, e.g. 12345 gives the arguments ["1",
            // "3", "12345"] for the three placeholders.
            selectionArgs = arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
                reqEntity.albumId.toString()
            )
            selection =
                "(${MediaStore.Files.FileColumns.MEDIA_TYPE} =? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? ) AND ${MediaStore.Images.Media.BUCKET_ID} =? AND ${MediaStore.Files.FileColumns.SIZE} >0"
        }

        val mediaList = arrayListOf<Medium>()
        val contentUri = UriConstant.mediaUri
        // Rows with a missing or empty file, and rows whose MIME type contains neither "image" nor
        // "video", add nothing to the list.
        ContentUtils.queryCursor(activity, contentUri, projection, selection, selectionArgs, sortOrder) {
            val id = CursorUtils.getLongValue(it, MediaStore.Images.Media._ID)
            val mimeType = CursorUtils.getStringValue(it, MediaStore.Images.Media.MIME_TYPE)
            val name = CursorUtils.getStringValue(it, MediaStore.Images.Media.DISPLAY_NAME)
            // Scaling to milliseconds matters because groupMediaByDate passes this value to
            // startOfDay, which expects milliseconds.
            val modified = CursorUtils.getLongValue(it, MediaStore.Images.Media.DATE_MODIFIED) * 1000
            val taken = CursorUtils.getLongValue(it, MediaStore.Images.Media.DATE_TAKEN)
            val size = CursorUtils.getLongValue(it, MediaStore.Images.Media.SIZE)
            val duration = CursorUtils.getIntValue(it, MediaStore.Video.Media.DURATION)
            val path = CursorUtils.getStringValue(it, MediaStore.Files.FileColumns.DATA)
            val file = File(path)
            if (FileUtils.isFileExists(file) && file.length() > 0) {
                when {
                    mimeType.contains("image") -> {
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        // GIFs are detected by isGif on the display name rather than by MIME type
                        // and get type 4; other images get 1.
                        val type = if (name.isGif()) 4 else 1
                        val medium = Medium(
                            id,
                            name,
                            contentUri,
                            modified,
                            taken,
                            size,
                            type = type,
                            duration,
                            path
                        )
                        mediaList.add(medium)
                    }

                    mimeType.contains("video") -> {
                        // Videos are addressed through the video collection, so the id resolves to
                        // a video entry; they get type 2.
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        val medium = Medium(
                            id,
                            name,
                            contentUri,
                            modified,
                            taken,
                            size,
                            type = 2,
                            duration,
                            path
                        )
                        mediaList.add(medium)
                    }
                }
            }
        }

        // The logged count is taken after filtering, so it can be lower than the cursor's row
        // count.
        Logger.debug("查询到照片数量：${mediaList.size}")

        return mediaList
    }
}
