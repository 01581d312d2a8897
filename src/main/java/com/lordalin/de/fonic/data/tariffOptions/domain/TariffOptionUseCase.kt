/*
 * Turns the tariff option list into one wrapper holding the first pending option, or null when
 * none is pending. The work runs on io and is delivered on the main thread.
 */
package com.lordalin.de.fonic.data.tariffOptions.domain

import com.lordalin.de.fonic.data.tariffOptions.api.PendingActiveTariffOption
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lordalin.de.fonic.data.user.BackendRepository

import io.reactivex.rxjava3.core.Observable

class TariffOptionUseCase(private val repository: BackendRepository) {
    fun getPendingActiveTariffOption(): Observable<PendingActiveTariffOption> {
        return repository.getTariffOptions()
            .map {
                PendingActiveTariffOption(it.tariffOptions.firstOrNull { tariffOption -> tariffOption.isPending })
            }
            .onErrorReturnItem(PendingActiveTariffOption(null))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
