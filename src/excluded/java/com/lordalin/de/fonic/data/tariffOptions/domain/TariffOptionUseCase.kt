package com.lordalin.de.fonic.data.tariffOptions.domain

import com.lordalin.de.fonic.data.tariffOptions.api.PendingActiveTariffOption
import com.lordalin.de.fonic.data.user.BackendRepository

import h8.g_2

class TariffOptionUseCase(private val repository: BackendRepository) {
    fun getPendingActiveTariffOption(): g_2<PendingActiveTariffOption> {
        return repository.getTariffOptions()
            .u {
                // Only the first pending option is kept; with none pending this gives
                // PendingActiveTariffOption(null).
                PendingActiveTariffOption(it.tariffOptions.firstOrNull { tariffOption -> tariffOption.isPending })
            }
            .z(PendingActiveTariffOption(null))
            .F(z8.a_2.b())
            .v(j8.a_2.a())
    }
}
