/*
 * Makes a banner's title, image resource id, link and id parcelable, so it can travel in an Intent
 * or Bundle to the page it opens.
 */
package com.vallaria.mhdd.bean

import android.os.Parcel
import android.os.Parcelable

/** A banner of the ranking page and the detail page it opens. */
data class BannerResponse(val title: String, val imageRes: Int, val url: String, val id: Int) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them; the !! makes a null string
     * throw.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt(), parcel.readString()!!, parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(imageRes)
        parcel.writeString(url)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannerResponse> {
        override fun createFromParcel(parcel: Parcel): BannerResponse = BannerResponse(parcel)

        override fun newArray(size: Int): Array<BannerResponse?> = arrayOfNulls(size)
    }
}
