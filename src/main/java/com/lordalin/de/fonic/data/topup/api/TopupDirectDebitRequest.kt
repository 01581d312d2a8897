/*
 * Top-up by direct debit, carrying only the amount as an Int.
 */
package com.lordalin.de.fonic.data.topup.api

data class TopupDirectDebitRequest(val amount: Int)
