/*
 * Parses backend-shaped JSON with Gson and checks the answers derived from it. For a top-up these
 * are whether bank data counts as present, whether errors exist, whether comfort payment is on and
 * how the allowed amounts are formatted. For a tariff switch they sort errors into ones that need
 * further input and ones that need an alert.
 */
package com.lordalin.de.fonic.data.topup

import com.google.gson.Gson
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchPreConditions
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The preconditions as the backend sends them, read the way the top-up and tariff screens read them. */
class PreconditionsTest {

    private fun topup(json: String) = Gson().fromJson(json, TopupPreconditions::class.java)

    /**
     * Wraps the given object under a preconditions key so that TariffSwitchPreConditions parses it
     * as its nested field, then returns that field.
     */
    private fun tariff(json: String) = Gson().fromJson("""{"preconditions":$json}""", TariffSwitchPreConditions::class.java).preconditions

    @Test
    fun topUpNeedsBankDataThatIsNotInVerification() {
        // With no bankData there is no bank data, errors are present and comfort payment is off;
        // the amounts 15 and 30 become "15 €" and "30 €".
        val none = topup("""{"balance":3.5,"allowedAmounts":[15,30],"isCalmeRixRequired":true}""")
        assertFalse(none.hasBankData())
        assertTrue(none.hasErrors())
        assertFalse(none.isComfortPaymentEnabled())
        assertEquals(listOf("15 €", "30 €"), none.getAllowedAmountsForSpinner())

        // A raw JSON fragment shared by the two cases below.
        val bank = """"bankData":{"accountId":"DE02120300000000202051","bankName":"Bank","isComfortPaymentEnabled":true}"""
        val ready = topup("""{$bank}""")
        assertTrue(ready.hasBankData())
        assertFalse(ready.hasErrors())
        assertTrue(ready.isComfortPaymentEnabled())

        // Same bank data, but the in-verification flag makes hasBankData false and so errors
        // appear.
        val inVerification = topup("""{$bank,"isCalmeRixInVerification":true}""")
        assertFalse(inVerification.hasBankData())
        assertTrue(inVerification.hasErrors())
    }

    @Test
    fun tariffSwitchNeedsEmailBankDataAndNoDenial() {
        val bookable = tariff("""{"isBookable":true,"bookingDeniedReason":{"status":"none"}}""")
        assertFalse(bookable.hasErrors())

        // A required email address counts as an error that needs further action, not an alert.
        val needsData = tariff("""{"isBookable":true,"isEmailAddressRequired":true}""")
        assertTrue(needsData.hasErrorsWhichRequireFurtherAction())
        assertFalse(needsData.hasErrorsWhichRequireAlert())

        // isBookable false with a denial status other than none needs an alert, and the reason's
        // appMessage is kept for display.
        val denied = tariff("""{"isBookable":false,"bookingDeniedReason":{"status":"balance_insufficient","appMessage":"Zu wenig Guthaben"}}""")
        assertTrue(denied.hasErrorsWhichRequireAlert())
        assertTrue(denied.hasErrors())
        assertEquals("Zu wenig Guthaben", denied.bookingDeniedReason!!.appMessage)
    }
}
