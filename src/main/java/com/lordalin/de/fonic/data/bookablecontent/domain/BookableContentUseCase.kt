package com.lordalin.de.fonic.data.bookablecontent.domain

import com.lordalin.de.fonic.data.tariffOptions.domain.TariffOptionUseCase
import com.lordalin.de.fonic.data.user.BackendRepository
import tariffs.TariffScreenData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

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
        return backendRepository.getBookableContent().flatMap(
            { tariffOptionUseCase.getPendingActiveTariffOption() },
            { homeData, toData -> TariffScreenData(homeData, toData) },
            false,
            1
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
