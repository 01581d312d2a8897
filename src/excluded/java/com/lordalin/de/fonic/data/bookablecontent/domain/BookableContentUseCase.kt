package com.lordalin.de.fonic.data.bookablecontent.domain

import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.user.BackendRepository
import tariffs.TariffScreenData
import h8.g_2 as Observable
import j8.a_2 as AndroidSchedulers
import z8.a_2 as Schedulers

class BookableContentUseCase(
    private val backendRepository: BackendRepository,
    private val tariffOptionUseCase: TariffOptionUseCase
) {

    /**
     * Each TariffScreenData pairs one bookable-content result with the pending tariff option
     * fetched for it.
     */
    fun getBookableContent(): Observable<TariffScreenData> {
        // Combines the bookable content with the pending tariff option, one inner source at a time
        return backendRepository.getBookableContent().p(
            { tariffOptionUseCase.getPendingActiveTariffOption() },
            { homeData, toData -> TariffScreenData(homeData, toData) },
            false,
            1
        ).F(Schedulers.b())
            .v(AndroidSchedulers.a())
    }

}
