package com.lordalin.de.fonic.data.topup.api

import h8.g_2
import yc.a_2
import yc.b_2
import yc.f_2
import yc.o_2
import yc.p_2
import yc.y_2

/**
 * Every call takes an id; only setupAutoTopup, topupDirectDebit and topupVoucher also take a
 * request object.
 */
interface TopupApi {

    @b_2
    fun cancelAutoTopup(@y_2 id: String): h8.b_2

    @b_2
    fun cancelComfortTopup(@y_2 id: String): h8.b_2

    @f_2
    fun getTopupPreconditions(@y_2 id: String): g_2<TopupPreconditions>

    @p_2
    fun setupAutoTopup(@y_2 id: String, @a_2 autoTopup: AutoTopup): h8.b_2

    @p_2
    fun setupComfortTopup(@y_2 id: String): h8.b_2

    @o_2
    fun topupDirectDebit(@y_2 id: String, @a_2 directDebitBody: TopupDirectDebitRequest): h8.b_2

    @o_2
    fun topupVoucher(@y_2 id: String, @a_2 voucherRequest: TopupVoucherRequest): h8.b_2
}
