/*
 * Action describes an item returned by the actions endpoint, and it is Parcelable so it can travel
 * in Android bundles. writeToParcel writes id, type and tags, then hands the rest to Properties.
 * CREATOR must read them back in exactly that order.
 */
package com.lordalin.de.fonic.data.attractify.api

import android.os.Parcel
import android.os.Parcelable

data class Action(val id: String,
				  val type: String,
				  val tags: ArrayList<String>,
				  val properties: Properties) : Parcelable {

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(id)
		out.writeString(type)
		out.writeStringList(tags)
		properties.writeToParcel(out, flags)
	}

	override fun describeContents(): Int = 0

    /**
     * Currently no action is treated as non-dismissible
     */
    fun isNot3gDismissible(): Boolean {
        return false
    }

	companion object {

        const val typeBooking = "splashscreenWithBooking"

		/**
		 * 3G sunset action card
		 */
		const val type3gSunset = "3g_sunset"

        const val campaign3gLteCardOrderTag = "3g_sim_order"

        const val campaign3gErrorLteTag = "customer_care"

		@JvmField
		val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
			// The !! calls throw if a string or list was written as null. Properties then reads
			// its own fields from the current parcel position.
			override fun createFromParcel(parcel: Parcel): Action = Action(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.createStringArrayList()!!,
					Properties.CREATOR.createFromParcel(parcel))

			override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
		}
	}
}
