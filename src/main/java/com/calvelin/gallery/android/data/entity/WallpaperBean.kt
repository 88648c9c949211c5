/*
 * Wallpaper item with thumb and image strings, made Parcelable by hand so it can travel in an
 * Intent or Bundle. writeToParcel and WallpaperCreator must keep the same field order.
 */
package com.calvelin.gallery.android.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.dorromex.baselib.base.bean.BaseBean

data class WallpaperBean(
    val thumb: String?,
    val image: String?,
) : BaseBean(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WallpaperBean> = WallpaperCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(thumb)
        parcel.writeString(image)
    }


    class WallpaperCreator : Parcelable.Creator<WallpaperBean> {
        override fun createFromParcel(parcel: Parcel): WallpaperBean {
            // Arguments are read in the order writeToParcel wrote them, thumb first and then
            // image, so either may come back null.
            return WallpaperBean(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<WallpaperBean?> {
            return arrayOfNulls(size)
        }
    }
}
