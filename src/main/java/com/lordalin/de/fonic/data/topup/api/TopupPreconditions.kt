/*
 * Holds the top-up preconditions and derives display and gating checks from them: spinner labels
 * come from allowedAmounts, and the bank-data, error and comfort-payment checks come from the
 * flags and bankData.
 */
package com.lordalin.de.fonic.data.topup.api

import app.config.formatEuroAmount

class TopupPreconditions {

    var activeAutoTopup: AutoTopup? = null

    var allowedAmounts: ArrayList<Int>? = null

    var balance = 0f

    var bankData: BankData? = null

    var isCalmeRixInVerification = false

    var isCalmeRixRequired = false

    var showComfortPayment = false

    /**
     * Returns an empty list when allowedAmounts is null or empty; otherwise it returns one
     * formatted label per amount, in list order.
     */
    fun getAllowedAmountsForSpinner(): ArrayList<String> {
        var result = ArrayList<String>()
        if ((allowedAmounts != null) && (allowedAmounts?.size != 0)) {
            result = ArrayList()
            allowedAmounts?.forEach {
                result.add(it.formatEuroAmount())
            }
        }

        return result
    }

    /**
     * Reports false while verification is pending, even if bankData is set.
     */
    fun hasBankData(): Boolean {
        return !isCalmeRixInVerification && bankData != null
    }

    fun hasErrors(): Boolean {
        return isCalmeRixRequired || isCalmeRixInVerification
    }

    /**
     * Returns false when bankData is null, and does not depend on the showComfortPayment field.
     */
    fun isComfortPaymentEnabled(): Boolean {
        return bankData?.isComfortPaymentEnabled() ?: false
    }

    override fun toString(): String {
        return "TopupPreconditions(balance=$balance, isCalmeRixRequired=$isCalmeRixRequired, isCalmeRixInVerification=$isCalmeRixInVerification, showComfortPayment=$showComfortPayment, activeAutoTopup=$activeAutoTopup, bankData=$bankData, allowedAmounts=$allowedAmounts)"
    }
}
