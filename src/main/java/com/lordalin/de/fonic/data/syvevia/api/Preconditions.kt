/*
 * Holds the server's tariff-switch preconditions and sorts the blockers into kinds. A required
 * e-mail or CalmeRix needs further input, and a denied reason whose status is not NONE needs an
 * alert. hasErrors joins these with a non-bookable state.
 */
package com.lordalin.de.fonic.data.syvevia.api

data class Preconditions(
    val bookingDate: String?,
    val bookingDeniedReason: BookingDeniedReason?,
    val cycleDescription: String?,
    val cycleEndDate: String?,
    val isBalanceSufficientWithoutComfortPayment: Boolean,
    val isBookable: Boolean,
    val isEmailAddressRequired: Boolean,
    val isCalmeRixRequired: Boolean,
    val pendingTariffActivationDate: String?
) {
    fun hasErrors(): Boolean {
        // Example: bookable, with both required flags false and a reason of status NONE, gives
        // false. Setting only isBookable false gives true.
        return this.isEmailAddressRequired || this.isCalmeRixRequired || hasErrorsWhichRequireAlert() || !this.isBookable
    }

    fun hasErrorsWhichRequireFurtherAction(): Boolean {
        return this.isEmailAddressRequired || this.isCalmeRixRequired
    }

    fun hasErrorsWhichRequireAlert(): Boolean {
        // No reason, or the status "none", means no alert.
        return this.bookingDeniedReason != null && this.bookingDeniedReason.status != Status.NONE
    }
}
