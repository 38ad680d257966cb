/*
 * Parcels the two constructor strings, then showWay and the two styled texts, and rebuilds them in
 * the same order on the other side.
 */
package com.vallaria.mhdd.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * What a clean page is opened with: the notice type and the deep link it came by; the result
 * texts (spans) travel with it to the result page.
 */
class CleanExtraBean(val noticeType: String?, val deepLink: String?) : Parcelable {
    var showWay = 0
    var titleSpan: CharSequence? = null
    var hintSpan: CharSequence? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(noticeType)
        dest.writeString(deepLink)
        dest.writeInt(showWay)
        // TextUtils.writeToParcel keeps the text's spans, which a plain writeString would drop.
        TextUtils.writeToParcel(titleSpan, dest, flags)
        TextUtils.writeToParcel(hintSpan, dest, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CleanExtraBean> {
            override fun createFromParcel(source: Parcel): CleanExtraBean {
                // Arguments are evaluated left to right, so the two readString calls match the
                // noticeType-then-deepLink write order.
                val bean = CleanExtraBean(source.readString(), source.readString())
                bean.showWay = source.readInt()
                bean.titleSpan = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                // Must stay after titleSpan, mirroring the write order, or the two texts swap.
                bean.hintSpan = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                return bean
            }

            override fun newArray(size: Int): Array<CleanExtraBean?> = arrayOfNulls(size)
        }
    }
}
