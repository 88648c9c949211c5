/*
 * Category id and name, made Parcelable by hand for passing through Intents or Bundles.
 */
package com.calvelin.gallery.android.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.dorromex.baselib.base.bean.BaseBean

data class CategoryBean(
    val id: Int,
    val name: String
) : BaseBean(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id then name; createFromParcel reads them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    class CategoryCreator : Parcelable.Creator<CategoryBean> {
        override fun createFromParcel(parcel: Parcel) =
            CategoryBean(parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CategoryBean>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryBean> = CategoryCreator()
    }
}
