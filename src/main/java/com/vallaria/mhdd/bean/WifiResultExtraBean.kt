/*
 * Carries the two durations and a settable speed through a Parcel in a fixed long, long, int
 * order.
 */
package com.vallaria.mhdd.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * What the Wi-Fi result page is given: the two durations in ms and the download speed in Kbps.
 */
class WifiResultExtraBean(val scanningDuration: Long, val cleanDuration: Long) : Parcelable {

    var downloadSpeed = 0

    private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong()) {
        // downloadSpeed is not a constructor parameter, so it is read after the primary
        // constructor has taken the two longs.
        downloadSpeed = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(scanningDuration)
        dest.writeLong(cleanDuration)
        dest.writeInt(downloadSpeed)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<WifiResultExtraBean> {
        override fun createFromParcel(parcel: Parcel) = WifiResultExtraBean(parcel)

        override fun newArray(size: Int) = arrayOfNulls<WifiResultExtraBean>(size)
    }
}
