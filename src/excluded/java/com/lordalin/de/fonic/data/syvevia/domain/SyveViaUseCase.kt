package com.lordalin.de.fonic.data.syvevia.domain

import com.lordalin.de.fonic.data.syvevia.api.DisableTariffOptionRequest
import com.lordalin.de.fonic.data.syvevia.api.Preconditions
import com.lordalin.de.fonic.data.syvevia.api.SwitchTariffRequest
import com.lordalin.de.fonic.data.syvevia.api.Tariff
import com.lordalin.de.fonic.data.syvevia.api.TariffSwitchResponse
import com.lordalin.de.fonic.data.user.BackendRepository
import h8.b_2
import h8.g_2
import j8.a_2

/**
 * Every call runs the same two chained steps with the same two arguments, F then v for g_2 results
 * and j then f for b_2 results; new calls here should follow that pattern.
 */
class SyveViaUseCase(private val tariffApi: BackendRepository) {

    fun disableTariffOption(tariffOptionId: String): g_2<DisableTariffOptionRequest> =
        tariffApi.disableTariffOption(tariffOptionId)
            .F(z8.a_2.b())
            .v(a_2.a())

    /**
     * optionId may be null; it is passed to the repository unchanged.
     */
    fun enableTariffOption(tariffId: String, optionId: String?): b_2 =
        tariffApi.enableTariffOption(tariffId, optionId)
            .j(z8.a_2.b())
            .f(a_2.a())

    fun getSyveVia(id: String): g_2<Tariff> =
        tariffApi.getSyveVia(id)
            .F(z8.a_2.b())
            .v(a_2.a())

    fun getTariffOptionDetails(tariffOptionId: String): g_2<Tariff> =
        tariffApi.getTariffOptionDetails(tariffOptionId)
            .F(z8.a_2.b())
            .v(a_2.a())

    /**
     * Unlike the other calls, the repository result goes through u first, keeping only its
     * preconditions field.
     */
    fun getTariffOptionSwitchPreConditions(tariffId: String): g_2<Preconditions> =
        tariffApi.getTariffOptionSwitchPreconditions(tariffId)
            .u { it.preconditions }
            .F(z8.a_2.b())
            .v(a_2.a())

    fun getTariffSwitchPreConditions(tariffId: String): g_2<Preconditions> =
        tariffApi.getTariffSwitchPreconditions(tariffId)
            .u { it.preconditions }
            .F(z8.a_2.b())
            .v(a_2.a())

    fun switchTariff(tariffId: String,
                     optionId: String?,
                     switchTariffRequest: SwitchTariffRequest): g_2<TariffSwitchResponse> =
        tariffApi.switchTariff(tariffId, optionId, switchTariffRequest)
            .F(z8.a_2.b())
            .v(a_2.a())
}
