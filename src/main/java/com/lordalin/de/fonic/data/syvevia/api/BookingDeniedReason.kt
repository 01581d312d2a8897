/*
 * Pairs a booking denial Status with a nullable app message.
 */
package com.lordalin.de.fonic.data.syvevia.api

data class BookingDeniedReason(val status: Status, val appMessage: String?)
