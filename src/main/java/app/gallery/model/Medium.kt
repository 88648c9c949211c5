/*
 * Holds one media item with its Uri, times, size, type code and path, for use in a list and for
 * passing as a Parcel. writeToParcel and MediumCreator write and read the fields in declared
 * order. Equality and hash depend only on id and uri, replacing the data class versions.
 */
package app.gallery.model

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

@SuppressLint("ParcelCreator")
data class Medium(
    val id: Long = 0,
    var name: String = "",
    var uri: Uri = Uri.EMPTY,
    val modified: Long = 0L,
    val dateTaken: Long = 0L,
    var size: Long = 0L,
    var type: Int = 0,
    var videoDuration: Int = 0,
    var path: String = ""
) : MultiItemEntity, Parcelable {
    /**
     * Type codes are 1 for image, 2 for video and 4 for GIF; any other value matches none of these
     * checks.
     */
    fun isImage() = type == 1

    fun isVideo() = type == 2

    fun isGif() = type == 4

    /**
     * Item type 1, against 2 for albums.
     */
    override val itemType: Int
        get() = 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(id)
            writeString(name)
            writeParcelable(uri, flags)
            writeLong(modified)
            writeLong(dateTaken)
            writeLong(size)
            writeInt(type)
            writeInt(videoDuration)
            writeString(path)
        }
    }

    class MediumCreator : Parcelable.Creator<Medium> {
        override fun createFromParcel(source: Parcel): Medium {
            return source.run {
                Medium(
                    readLong(), readString()!!, readParcelable<Uri>(Medium::class.java.classLoader)!!,
                    readLong(), readLong(), readLong(), readInt(),
                    readInt(), readString()!!,
                )
            }
        }

        override fun newArray(size: Int): Array<Medium?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Medium> = MediumCreator()
    }

    /**
     * Only id and uri decide equality, and so the hash. Any non-Medium goes to Any.equals and so
     * is never equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Medium) {
            this.id == other.id && this.uri == other.uri
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int = 31 * id.hashCode() + uri.hashCode()
}
