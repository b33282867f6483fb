/*
 * A title with a list of URL strings, made Parcelable by hand; writeToParcel and the nested
 * Creator, exposed as CREATOR, must agree on field order.
 */
package com.welvovel.base.bean

import android.os.Parcel
import android.os.Parcelable

data class LiveItemBean(
    val title: String,
    val url: List<String>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeStringList(url)
    }


    class Creator : Parcelable.Creator<LiveItemBean> {
        override fun createFromParcel(parcel: Parcel): LiveItemBean {
            // Reads in write order; the !! turns a null title or list into a NullPointerException.
            return LiveItemBean(parcel.readString()!!, parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<LiveItemBean?> {
            return arrayOfNulls(
                size
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveItemBean> = Creator()
    }
}
