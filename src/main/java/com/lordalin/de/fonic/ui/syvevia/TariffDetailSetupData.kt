/*
 * Holds the state a tariff detail screen is set up with, as a Parcelable so it can travel in a
 * Bundle or Intent. writeToParcel and CREATOR must keep the same order: the id string, three
 * booleans written as ints, then the nullable offer id.
 */
package com.lordalin.de.fonic.ui.syvevia

import android.os.Parcel
import android.os.Parcelable

class TariffDetailSetupData : Parcelable {
    val tariffId: String
    val isTariffIsActive: Boolean
    val isTariffOption: Boolean
    val isTariffBookingIsPending: Boolean
    var offerId: String? = null

    /**
     * Sets up a tariff that is not active and has no pending booking, so both of those flags are
     * fixed to false. An offer id is required here.
     */
    constructor(
        tariffId: String,
        isTariffOption: Boolean,
        offerId: String
    ) {
        this.tariffId = tariffId
        this.isTariffIsActive = false
        this.isTariffOption = isTariffOption
        this.isTariffBookingIsPending = false
        this.offerId = offerId
    }

    constructor(
        tariffId: String,
        isTariffIsActive: Boolean,
        isTariffOption: Boolean,
        isTariffBookingIsPending: Boolean,
        offerId: String? = null
    ) {
        this.tariffId = tariffId
        this.isTariffIsActive = isTariffIsActive
        this.isTariffOption = isTariffOption
        this.isTariffBookingIsPending = isTariffBookingIsPending
        this.offerId = offerId
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tariffId)
        // Each boolean is written as 1 or 0, and the creator reads any non-zero int back as true.
        dest.writeInt(if (this.isTariffIsActive) 1 else 0)
        dest.writeInt(if (this.isTariffOption) 1 else 0)
        dest.writeInt(if (this.isTariffBookingIsPending) 1 else 0)
        dest.writeString(offerId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TariffDetailSetupData> = object : Parcelable.Creator<TariffDetailSetupData> {
            // Reads the fields in the order writeToParcel wrote them and passes them to the
            // five-argument constructor. A null id in the parcel throws at the assertion, but
            // offerId may come back null.
            override fun createFromParcel(parcelIn: Parcel) = TariffDetailSetupData(
                parcelIn.readString()!!,
                parcelIn.readInt() != 0,
                parcelIn.readInt() != 0,
                parcelIn.readInt() != 0,
                parcelIn.readString()
            )

            override fun newArray(size: Int): Array<TariffDetailSetupData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
