package com.lordalin.de.fonic.data.topup.domain

import com.lordalin.de.fonic.data.topup.api.AutoTopup
import com.lordalin.de.fonic.data.topup.api.TopupPreconditions
import com.lordalin.de.fonic.data.user.BackendRepository
import h8.b_2
import h8.g_2
import j8.a_2

/**
 * Unlike TopupApi, no id is passed here; each call hands only its payload to BackendRepository,
 * then runs the same two chained steps as SyveViaUseCase.
 */
class TopupUseCase(private val userApi: BackendRepository) {

    fun cancelAutoTopup(): b_2 =
        userApi.cancelAutoTopup()
            .j(z8.a_2.b())
            .f(a_2.a())

    fun cancelComfortTopup(): b_2 =
        userApi.cancelComfortTopup()
            .j(z8.a_2.b())
            .f(a_2.a())

    fun getDirectDebitPreconditions(): g_2<TopupPreconditions> =
        userApi.topupDirectDebitPreconditions
            .F(z8.a_2.b())
            .v(a_2.a())

    fun setupAutoTopup(request: AutoTopup): b_2 =
        userApi.setupAutoTopup(request)
            .j(z8.a_2.b())
            .f(a_2.a())

    fun setupComfortTopup(): b_2 =
        userApi.setupComfortTopup()
            .j(z8.a_2.b())
            .f(a_2.a())

    /**
     * The amount is passed to the repository as a plain Int, unchanged.
     */
    fun topupDirectDebit(amount: Int): b_2 =
        userApi.topupDirectDebit(amount)
            .j(z8.a_2.b())
            .f(a_2.a())

    fun topupVoucher(voucher: String): b_2 =
        userApi.topupVoucher(voucher)
            .j(z8.a_2.b())
            .f(a_2.a())
}
