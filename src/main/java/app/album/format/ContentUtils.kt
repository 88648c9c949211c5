/*
 * Turns content and file Uris into filesystem paths and walks query results row by row.
 * getRealPathFromURI handles file Uris and three document providers itself, and otherwise reads
 * the DATA column through getDataColumn, which returns null on any failure. queryCursor closes its
 * cursor and ignores query errors, and ContentUtils offers both as static methods.
 */
package app.album.format

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

public fun Context.getDataColumn(uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null): String? {
    try {
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)
        // A null cursor means no result, so null is returned without reading anything.
        val cursor = contentResolver.query(uri, projection, selection, selectionArgs, null) ?: return null
        cursor.use {
            if (cursor.moveToFirst()) {
                // Only the first row counts, and an unreadable column yields an empty string from
                // getStringValue.
                val column_index = cursor.getStringValue(column)

                if (column_index != "null") {
                    return column_index
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}


fun Context.getRealPathFromURI(uri: Uri): String? {
    // A file Uri already holds its path, so nothing is queried.
    if (uri.scheme == "file") {
        return uri.path
    }
    // DocumentProvider
    if (isExternalStorageDocument(uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        val split = docId.split(":")
        val type = split[0]
        // An id such as "primary:DCIM/a.jpg" becomes the external storage directory plus
        // "/DCIM/a.jpg"; ids for other volumes fall through to the final query.
        if ("primary".equals(type, ignoreCase = true)) {
            return "${Environment.getExternalStorageDirectory().absolutePath}/${split[1]}"
        }
    } else if (isDownloadsDocument(uri)) {
        val id = DocumentsContract.getDocumentId(uri)
        // Only an all-digit id is used as a row id in the public downloads Uri.
        if (id.areDigitsOnly()) {
            val contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
            )
            val path = getDataColumn(contentUri)
            if (path != null) {
                return path
            }
        }
    } else if (isMediaDocument(uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        // An id such as "image:42" gives type "image" and row id "42" for the _id selection.
        val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        val type = split[0]

        var contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // Images are the default table, and only "video" and "audio" switch to another table.
        when (type) {
            "video" -> {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            "audio" -> {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
        }

        val selection = "_id=?"
        val selectionArgs = arrayOf(split[1])

        val path = getDataColumn(contentUri, selection, selectionArgs)
        if (path != null) {
            return path
        }
    }
    // Every case not resolved above ends here, querying the DATA column of the given Uri.
    return getDataColumn(uri)
}

public fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}


public fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}


public fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

public fun Context.queryCursor(
    uri: Uri,
    projection: Array<String>,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null,
    showErrors: Boolean = false,
    callback: (cursor: Cursor) -> Unit,
) {
    try {
        val cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        cursor?.use {
            // The callback runs once per row in query order and never runs for an empty or null
            // result; a thrown exception ends the walk silently.
            if (cursor.moveToFirst()) {
                do {
                    callback(cursor)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
    }
}

/** The object form its callers use. */
object ContentUtils {
    @JvmStatic
    fun getRealPathFromURI(context: Context, uri: Uri) = context.getRealPathFromURI(uri)

    @JvmStatic
    fun queryCursor(
        context: Context,
        uri: Uri,
        projection: Array<String>,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOrder: String? = null,
        callback: (cursor: Cursor) -> Unit,
    ) = context.queryCursor(uri, projection, selection, selectionArgs, sortOrder, false, callback)
}
