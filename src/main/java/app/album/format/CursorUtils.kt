/*
 * Reads typed column values from a cursor by column name and returns 0, 0L or an empty string when
 * the read throws; CursorUtils wraps the same reads as object methods.
 */
package app.album.format

import android.database.Cursor

public fun Cursor.getIntValue(key: String) = try {
    getInt(getColumnIndex(key))
} catch (e: Exception) {
    0
}


public fun Cursor.getLongValue(key: String) = try {
    getLong(getColumnIndex(key))
} catch (e: Exception) {
    0L
}


public fun Cursor.getStringValue(key: String): String = try {
    getString(getColumnIndex(key))
} catch (e: Exception) {
    ""
}

/** The object form its callers use. */
object CursorUtils {
    fun getIntValue(cursor: Cursor, key: String) = cursor.getIntValue(key)

    fun getLongValue(cursor: Cursor, key: String) = cursor.getLongValue(key)

    fun getStringValue(cursor: Cursor, key: String) = cursor.getStringValue(key)
}
