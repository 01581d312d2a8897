package com.lordalin.de.fonic.data.syvevia.api

import org.joda.time.DateTime

/**
 * Response of the tariff switch call.
 */
class TariffSwitchResponse(val bookingDate: String) {
    fun getFormattedBookingDate() : DateTime? {
        // An empty bookingDate gives null instead of a parse error.
        return if (bookingDate.isEmpty()) null else DateTime.parse(bookingDate)
    }
}
