/*
 * A title and one URL string made Parcelable by hand, the single-string counterpart of
 * LiveItemBean; CREATOR hands out the nested Creator.
 */
package com.welvovel.base.bean

import android.os.Parcel
import android.os.Parcelable

data class LocalItemBean(
    val title: String,
    val url: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(url)
    }


    class Creator : Parcelable.Creator<LocalItemBean> {
        override fun createFromParcel(parcel: Parcel): LocalItemBean {
            // Both reads follow the write order in writeToParcel; !! throws if either string was
            // written as null.
            return LocalItemBean(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LocalItemBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalItemBean> = Creator()
    }
}
