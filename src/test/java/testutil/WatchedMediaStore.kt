package testutil

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The media store in front of a [FakeMediaStore] as the platform serves it from Android 11 on: it
 * refuses a row limit in the sort order. It keeps each cursor and file it hands out, so a test can
 * see that the reader closed them.
 */
class WatchedMediaStore : ContentProvider() {
    private lateinit var store: FakeMediaStore
    private val cursors = CopyOnWriteArrayList<Cursor>()
    private val files = CopyOnWriteArrayList<ParcelFileDescriptor>()

    fun allClosed() = cursors.all { it.isClosed } && files.none { it.fileDescriptor.valid() }

    override fun onCreate() = true

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        require(sortOrder?.contains(" limit ", ignoreCase = true) != true) { "Invalid token limit" }
        return store.query(uri, projection, selection, selectionArgs, sortOrder).also { cursors += it }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = store.openFile(uri, mode).also { files += it }

    override fun insert(uri: Uri, values: ContentValues?) = store.insert(uri, values)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        store.delete(uri, selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        store.update(uri, values, selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(store: FakeMediaStore): WatchedMediaStore =
            Robolectric.setupContentProvider(WatchedMediaStore::class.java, MediaStore.AUTHORITY).also { it.store = store }
    }
}
