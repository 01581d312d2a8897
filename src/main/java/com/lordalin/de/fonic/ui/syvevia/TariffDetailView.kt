/*
 * Callbacks that a tariff detail screen implements to receive results: the loaded tariff and its
 * documents, booking precondition checks, switch or booking outcomes, and enabling or disabling a
 * tariff option. Most failures come with an ErrorMessage, but insufficient balance has its own
 * callback without one.
 */
package com.lordalin.de.fonic.ui.syvevia

import com.lordalin.de.fonic.data.syvevia.api.BookingDeniedReason
import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionResponse
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.TariffDocument
import com.lordalin.de.fonic.ui.base.BaseView
import com.lordalin.de.fonic.ui.error.ErrorMessage
import org.joda.time.DateTime

interface TariffDetailView : BaseView {

    fun tariffLoaded(tariff: Tariff)

    fun hideActivationDate()

    fun updateCycleDescription(textValue: String?)

    fun showInputUserDataDialog(sepaMandateRequired: Boolean, emailAddressRequired: Boolean)

    /**
     * The reason is nullable, so an alert can be requested even when no denial reason is known.
     */
    fun showBookingErrorAlert(bookingDeniedErrorMessage: BookingDeniedReason?)

    fun errorCheckingPreconditions(errorMessage: ErrorMessage)

    fun tariffNotBooked(errorMessage: ErrorMessage)

    fun tariffNotBookedBalanceInsufficient()

    fun tariffSwitched(bookingDate: DateTime)

    fun documentDataLoaded(tariffDocument: TariffDocument)

    fun tariffOptionEnabled()

    fun tariffOptionNotDisabled(errorMessage: ErrorMessage)

    fun tariffOptionDisabled(disableTariffOption: DisableTariffOptionResponse)
}
