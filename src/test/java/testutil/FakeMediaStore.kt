package testutil

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The media store the app queries, for tests: one SQLite table of files under the "media"
 * authority, filtered by collection (images, video or all files) and by the query's selection.
 * As the platform's from Android 11 on, it refuses a row limit in the sort order. It keeps each
 * cursor and file it hands out, so a test can see that the reader closed them.
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private val cursors = CopyOnWriteArrayList<Cursor>()
    private val files = CopyOnWriteArrayList<ParcelFileDescriptor>()

    fun allClosed() = cursors.all { it.isClosed } && files.none { it.fileDescriptor.valid() }

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, datetaken INTEGER, " +
                "date_modified INTEGER, mime_type TEXT, _size INTEGER, duration INTEGER, _data TEXT, " +
                "media_type INTEGER, bucket_id INTEGER, bucket_display_name TEXT)"
        )
        return true
    }

    private fun collection(uri: Uri): String = when {
        uri.path!!.contains("/images/") -> "media_type = 1"
        uri.path!!.contains("/video/") -> "media_type = 3"
        else -> "1"
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        require(sortOrder?.contains(" limit ", ignoreCase = true) != true) { "Invalid token limit" }
        val id = uri.lastPathSegment?.toLongOrNull()?.toString()
        val where = collection(uri) + (id?.let { " AND _id = ?" } ?: "") + (selection?.let { " AND ($it)" } ?: "")
        val order = sortOrder?.let { " ORDER BY $it" } ?: ""
        val cursor = db.rawQuery(
            "SELECT ${projection?.joinToString() ?: "*"} FROM files WHERE $where$order",
            (listOfNotNull(id) + selectionArgs.orEmpty()).toTypedArray()
        )
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor.also { cursors += it }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("files", null, values))

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        db.delete("files", selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        db.update("files", values, selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    /** Opens the file a row's `_data` names, so readers of a media uri get its bytes. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = db.rawQuery("SELECT _data FROM files WHERE _id = ?", arrayOf(uri.lastPathSegment)).use {
            if (it.moveToFirst()) it.getString(0) else throw FileNotFoundException(uri.toString())
        }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY).also { files += it }
    }

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)

        /** Writes [file] with some bytes and lists it, modified at [modifiedMillis]. */
        fun FakeMediaStore.add(file: File, mimeType: String, modifiedMillis: Long, bucket: String = file.parentFile!!.name): Long {
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(16) { it.toByte() })
            val values = ContentValues().apply {
                put("_display_name", file.name)
                put("datetaken", modifiedMillis)
                put("date_modified", modifiedMillis / 1000)
                put("mime_type", mimeType)
                put("_size", file.length())
                put("duration", if (mimeType.startsWith("video")) 3000 else 0)
                put("_data", file.absolutePath)
                put("media_type", if (mimeType.startsWith("video")) 3 else 1)
                put("bucket_id", bucket.hashCode())
                put("bucket_display_name", bucket)
            }
            return db.insert("files", null, values)
        }
    }
}
