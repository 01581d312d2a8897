/*
 * Top-up by voucher, carrying only the voucher code as text.
 */
package com.lordalin.de.fonic.data.topup.api

data class TopupVoucherRequest(val voucher: String)
