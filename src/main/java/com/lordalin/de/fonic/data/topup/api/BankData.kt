/*
 * Bank account details; the comfort payment flag is private and readable only through
 * isComfortPaymentEnabled().
 */
package com.lordalin.de.fonic.data.topup.api

class BankData(
    val accountOwner: String?,
    val accountId: String?,
    val bankId: String?,
    val bankName: String?,
    private val isComfortPaymentEnabled: Boolean
) {
    fun isComfortPaymentEnabled(): Boolean = isComfortPaymentEnabled
}
