/*
 * Holds the texts, link, image reference and two counters of one item, and makes them Parcelable
 * by hand so the item can travel in a Bundle or Intent. writeToParcel and CREATOR must stay in
 * step, because each field is written and read back by position in the same order.
 */
package com.lordalin.de.fonic.data.attractify.api

import android.os.Parcel
import android.os.Parcelable

data class Properties(
    val buttonText: String?,
    val buttonLink: String?,
    val acceptButton: String?,
    val body: String,
    val cancelButton: String?,
    val callButton: String?,
    val errorMessage: String,
    val footnote: String?,
    val image: String?,
    val remaining: Int,
    val successMessage: String?,
    val title: String,
    val total: Int
) : Parcelable {
    override fun describeContents() = 0

    /**
     * A Parcel stores no field names. Any reordering or new field here must be mirrored in
     * createFromParcel, or later values shift into the wrong slots.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(buttonText)
            writeString(buttonLink)
            writeString(acceptButton)
            writeString(body)
            writeString(cancelButton)
            writeString(callButton)
            writeString(errorMessage)
            writeString(footnote)
            writeString(image)
            writeInt(remaining)
            writeString(successMessage)
            writeString(title)
            writeInt(total)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Properties> = object : Parcelable.Creator<Properties> {
            // body, errorMessage and title are non-null, so their reads use !!. A parcel that
            // carries null in one of those slots throws NullPointerException.
            override fun createFromParcel(parcel: Parcel) = Properties(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<Properties>(size)
        }
    }
}
