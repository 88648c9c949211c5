/*
 * Holds one album entry for a list and carries it between Android components as a Parcel.
 * writeToParcel and AlbumCreator must keep the same field order: id, cover, name, count, path,
 * then the two flags as ints. Equality and hashing use only id, name and path, so albums that
 * differ just in cover or count match in sets and maps.
 */
package app.gallery.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

class Album(
    var albumId: Long = 0,
    var coverUri: Uri = Uri.EMPTY,
    var displayName: String = "",
    var count: Long = 0,// 包含的内容数量
    var folderPath: String = "",
    var isCustom: Boolean = false,// 是否是自定义相册
    var isSystem: Boolean = false//是否是系统相册
) : Parcelable, MultiItemEntity {
    /**
     * Item type 2 lets a multi-type list adapter tell albums apart from media items, which use 1.
     */
    override val itemType: Int = 2

    /**
     * Albums are equal when id, display name and folder path match. Cover, count and both flags
     * are not compared, nor hashed; anything that is not an Album is never equal.
     */
    override fun equals(other: Any?): Boolean {
        val albumObj = (other as? Album) ?: return false
        return albumId == albumObj.albumId
                && displayName == albumObj.displayName
                && folderPath == albumObj.folderPath
    }

    /**
     * Hashes the same three fields that equals compares, so equal albums share a hash.
     */
    override fun hashCode(): Int {
        var result = albumId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + folderPath.hashCode()
        return result
    }

    override fun toString(): String {
        return "Album(" +
                "id=$albumId, " +
                "coverUri=$coverUri, " +
                "displayName=$displayName, " +
                "count=$count, " +
                "folderPath=$folderPath, " +
                "isCustom=$isCustom, " +
                "isSystem=$isSystem)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeLong(albumId)
            it.writeParcelable(coverUri, flags)
            it.writeString(displayName)
            it.writeLong(count)
            it.writeString(folderPath)
            // Booleans travel as 1 or 0 and are read back as true for any nonzero value.
            it.writeInt(if (isCustom) 1 else 0)
            it.writeInt(if (isSystem) 1 else 0)
        }
    }

    class AlbumCreator : Parcelable.Creator<Album> {
        override fun createFromParcel(source: Parcel): Album {
            return source.run {
                Album(
                    readLong(),
                    readParcelable<Uri>(Album::class.java.classLoader)!!,
                    readString()!!,
                    readLong(),
                    readString()!!,
                    readInt() != 0,
                    readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Album> = AlbumCreator()
    }
}
