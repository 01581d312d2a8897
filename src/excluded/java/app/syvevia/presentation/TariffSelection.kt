/*
 * Parcelable record of a chosen tariff or option, whether the change is immediate, whether an
 * email is required, and a note that stays mutable after construction. Booleans travel as ints:
 * immediate true writes 1, which reads back as 1 != 0, so true.
 */
package app.syvevia.presentation

import android.os.Parcel
import android.os.Parcelable

class TariffSelection(
    val tariffId: String,
    val tariffOption: Boolean,
    val immediate: Boolean,
    val emailRequired: Boolean,
    var note: String? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tariffId)
        out.writeInt(if (tariffOption) 1 else 0)
        out.writeInt(if (immediate) 1 else 0)
        out.writeInt(if (emailRequired) 1 else 0)
        out.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR = object : Parcelable.Creator<TariffSelection> {
            // Reads must follow the exact write order of writeToParcel; a null tariffId fails here
            // at the !! operator.
            override fun createFromParcel(parcel: Parcel) =
                TariffSelection(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<TariffSelection?> = arrayOfNulls(size)
        }
    }
}
